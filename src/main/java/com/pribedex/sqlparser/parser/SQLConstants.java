/*
 * Defines the integer kind codes that identify each token of a SQL grammar, a lexical state code,
 * and a table of printable token images indexed by those kind codes. Code that implements or
 * references this interface can compare a token's kind against these constants and look up
 * tokenImage[kind] to get a display form, such as "\"from\"" for a fixed keyword or "<IDENTIFIER>"
 * for a token defined by a pattern. The named kind constants run contiguously from 8 to 293, so
 * each one is also a valid index into tokenImage. The table also covers kinds 0 to 7 and 294 to
 * 298, which have no named constant here. All fields are implicitly public, static and final
 * because they belong to an interface.
 */
package com.pribedex.sqlparser.parser;

/**
 * Token literal values and constants.
 */
public interface SQLConstants {

  /**
   * End of File.
   */
  public int EOF = 0;

  // RegularExpression Id.
  public int STAR = 8;
  /**
   * Each kind value doubles as an index into tokenImage, so tokenImage[COLON], index 9, is the
   * three-character string with its own quotes, ":" wrapped in double quotes. Renumbering a
   * constant without moving the matching array entry makes every later lookup print the wrong
   * token. Kinds 1 to 7 have no constant: their images are space, tab, newline and carriage return
   * for 1 to 4, and generic "<token of kind N>" text for 5 to 7.
   */
  public int COLON = 9;
  /**
   * An image in angle brackets, like "<EQ>" at index 10, marks a kind whose text is matched by a
   * named pattern rather than one fixed spelling, so its display form is the name instead of the
   * characters.
   */
  public int EQ = 10;
  /**
   * GR and LE have the single-character images > and <, while GREQ at 13 is a named pattern and
   * LEEQ at 14 is the fixed two-character text <=.
   */
  public int GR = 11;
  public int LE = 12;
  public int GREQ = 13;
  public int LEEQ = 14;
  public int NOTEQ = 15;
  /**
   * The arithmetic symbols take kinds 16 to 19: DIVIDE is /, ADD is +, MOD is a named pattern and
   * SUBTRACT is -.
   */
  public int DIVIDE = 16;
  public int ADD = 17;
  public int MOD = 18;
  public int SUBTRACT = 19;
  /**
   * CONCAT has the two-character image || and is a separate kind from ADD at 17, so concatenation
   * and addition arrive as different kind codes.
   */
  public int CONCAT = 20;
  public int DOT = 21;
  public int COMA = 22;
  public int LPAR = 23;
  /**
   * LPAR and RPAR at 23 and 24 close the run of punctuation kinds; literal and keyword kinds start
   * right after at 25.
   */
  public int RPAR = 24;
  /**
   * BOOLEAN_LITERAL is a named pattern, while NULL_LITERAL at 26 has the single fixed image
   * "null".
   */
  public int BOOLEAN_LITERAL = 25;
  public int NULL_LITERAL = 26;
  public int DROP = 27;
  public int SHOW = 28;
  public int ALTER = 29;
  /**
   * SELECT has a named-pattern image, unlike neighbours such as UPDATE and CREATE, which show
   * fixed lowercase words. DELETE and INSERT at 33 and 34 are likewise named patterns.
   */
  public int SELECT = 30;
  public int UPDATE = 31;
  public int CREATE = 32;
  public int DELETE = 33;
  public int INSERT = 34;
  public int REPLACE = 35;
  public int COMMIT = 36;
  public int COMPACT = 37;
  /**
   * CASESPECIFIC at 45 is a named pattern, while the keywords around it, such as FORMAT, TITLE and
   * UPPERCASE, have fixed lowercase images.
   */
  public int EXPLAIN = 38;
  public int ROLLBACK = 39;
  public int OPTIMIZE = 40;
  public int SHUTDOWN = 41;
  public int FORMAT = 42;
  public int TITLE = 43;
  public int UPPERCASE = 44;
  public int CASESPECIFIC = 45;
  public int PARTITION = 46;
  public int BY = 47;
  public int HASH = 48;
  public int CASE = 49;
  public int ELSE = 50;
  public int WHEN = 51;
  public int THEN = 52;
  public int END = 53;
  public int IS = 54;
  public int AS = 55;
  public int ON = 56;
  public int IF = 57;
  public int TO = 58;
  public int NO = 59;
  public int ALL = 60;
  public int ANY = 61;
  public int SET = 62;
  public int ASC = 63;
  public int OLD = 64;
  public int NEW = 65;
  /**
   * SQLADD has the keyword image "add" and is a different kind from ADD at 17, whose image is +.
   * SQLCOLUMN at 113 and SQLDEFAULT at 119 likewise display the plain words "column" and
   * "default".
   */
  public int SQLADD = 66;
  public int FOR = 67;
  public int ROW = 68;
  public int EACH = 69;
  public int CALL = 70;
  public int BOTH = 71;
  public int SOME = 72;
  public int FROM = 73;
  public int LEFT = 74;
  public int DESC = 75;
  public int INTO = 76;
  public int JOIN = 77;
  public int TRIM = 78;
  public int VIEW = 79;
  /**
   * LOCK's image is a named pattern, so its display text reads <LOCK> rather than a fixed word.
   */
  public int LOCK = 80;
  public int WITH = 81;
  public int USER = 82;
  public int CAST = 83;
  public int LONG = 84;
  public int AFTER = 85;
  public int START = 86;
  public int COUNT = 87;
  public int WHERE = 88;
  public int NAMED = 89;
  public int RIGHT = 90;
  public int TABLE = 91;
  public int LIMIT = 92;
  public int INNER = 93;
  public int INDEX = 94;
  public int CROSS = 95;
  public int OUTER = 96;
  public int CHECK = 97;
  public int USING = 98;
  public int UNION = 99;
  public int GRANT = 100;
  public int BEFORE = 101;
  public int UNLOCK = 102;
  /**
   * GROUPS (103), GROUP (126) and GROUPMAX (223) are three distinct kinds. GROUPMAX's image is the
   * two-word literal "group max", which contains a space.
   */
  public int GROUPS = 103;
  public int REVOKE = 104;
  public int OPTION = 105;
  public int EXCEPT = 106;
  public int IGNORE = 107;
  public int EXISTS = 108;
  public int VALUES = 109;
  public int HAVING = 110;
  public int QUALIFY = 111;
  public int UNIQUE = 112;
  public int SQLCOLUMN = 113;
  public int ACCOUNT = 114;
  public int LEADING = 115;
  public int NATURAL = 116;
  public int BETWEEN = 117;
  public int TRIGGER = 118;
  public int SQLDEFAULT = 119;
  public int VARYING = 120;
  public int EXECUTE = 121;
  public int CALLBACK = 122;
  public int RESTRICT = 123;
  public int PASSWORD = 124;
  public int TRAILING = 125;
  /**
   * Kind numbers follow declaration order, not alphabetical order. A new keyword therefore needs a
   * number of its own, and a tokenImage entry at that same index.
   */
  public int GROUP = 126;
  public int ORDER = 127;
  public int DEFERRED = 128;
  public int DISTINCT = 129;
  public int LANGUAGE = 130;
  public int INCREMENT = 131;
  public int PROCEDURE = 132;
  public int CHARACTER = 133;
  public int IMMEDIATE = 134;
  public int INITIALLY = 135;
  public int TEMPORARY = 136;
  public int INTERSECT = 137;
  /**
   * MINUS is the keyword "minus", kind 138, and is not the - symbol, which is SUBTRACT at 19.
   */
  public int MINUS = 138;
  public int PRIVILEGES = 139;
  public int CONSTRAINT = 140;
  public int REFERENCES = 141;
  public int MULTISET = 142;
  public int GLOBAL = 143;
  public int VOLATILE = 144;
  public int FALLBACK = 145;
  public int LOG = 146;
  public int JOURNAL = 147;
  public int PROTECTION = 148;
  public int CHECKSUM = 149;
  public int FREESPACE = 150;
  public int DATABLOCKSIZE = 151;
  public int DUAL = 152;
  public int LOCAL = 153;
  public int MEDIUM = 154;
  public int PERCENT = 155;
  public int MINIMUM = 156;
  public int MAXIMUM = 157;
  public int NONE = 158;
  public int RANGE_N = 159;
  public int ACCESS = 160;
  /**
   * EXCLUSIVE, SUBSTR (169), AVERAGE (171), MAX (174) and MIN (175) use named-pattern images among
   * otherwise fixed-word keywords.
   */
  public int EXCLUSIVE = 161;
  public int READ = 162;
  public int WRITE = 163;
  public int NOWAIT = 164;
  public int MODE = 165;
  public int DATABASE = 166;
  public int MACRO = 167;
  public int RANGE = 168;
  public int SUBSTR = 169;
  public int CSUM = 170;
  public int AVERAGE = 171;
  public int KURTOSIS = 172;
  public int PERCENT_RANK = 173;
  public int MAX = 174;
  public int MIN = 175;
  public int SUM = 176;
  public int CASE_N = 177;
  public int UNKNOWN = 178;
  public int SKEW = 179;
  public int STDDEV_POP = 180;
  public int STDDEV_SAMP = 181;
  public int VAR_POP = 182;
  public int VAR_SAMP = 183;
  public int ADD_MONTHS = 184;
  public int POSITION = 185;
  public int COMPRESS = 186;
  public int PRESERVE = 187;
  public int ROWS = 188;
  public int ROW_NUMBER = 189;
  public int TRANSLATE_CHK = 190;
  public int ROLLUP = 191;
  public int OVER = 192;
  public int SAMPLE = 193;
  public int EXTRACT = 194;
  public int CHARACTER_LENGTH = 195;
  public int CHAR_LENGTH = 196;
  public int INTERVAL = 197;
  /**
   * INTERVAL and the date-part words YEAR through SECOND occupy 197 to 203 with fixed images.
   * TIMEZONE_HOUR and TIME_ZONE_MINUTE at 204 and 205 display exactly the spellings
   * "timezone_hour" and "time_zone_minute".
   */
  public int YEAR = 198;
  public int MONTH = 199;
  public int DAY = 200;
  public int HOUR = 201;
  public int MINUTE = 202;
  public int SECOND = 203;
  public int TIMEZONE_HOUR = 204;
  public int TIME_ZONE_MINUTE = 205;
  public int COALESCE = 206;
  public int PRIMARY = 207;
  public int FOREIGN = 208;
  public int KEY = 209;
  public int DATA = 210;
  public int RANK = 211;
  public int FULL = 212;
  public int RENAME = 213;
  public int ZONE = 214;
  public int GENERATED = 215;
  public int CYCLE = 216;
  public int IDENTITY = 217;
  public int UNBOUNDED = 218;
  public int PRECEDING = 219;
  public int CURRENT = 220;
  /**
   * INDEX_NONE and INDEX_BLIST have underscore images "index_none" and "index_blist" and are
   * separate kinds from INDEX at 94.
   */
  public int INDEX_NONE = 221;
  public int INDEX_BLIST = 222;
  public int GROUPMAX = 223;
  public int COLLATE = 224;
  public int PRIMARY_STRENGTH = 225;
  public int SECONDARY_STRENGTH = 226;
  public int TERTIARY_STRENGTH = 227;
  public int IDENTICAL_STRENGTH = 228;
  public int NO_DECOMPOSITION = 229;
  public int CANONICAL_DECOMPOSITION = 230;
  public int FULL_DECOMPOSITION = 231;
  /**
   * FUNCTION, INT (234), DECIMAL (248) and TINYINT (250) are named patterns. The other type
   * keywords from BIT at 233 to LONGVARBINARY at 257 have fixed images.
   */
  public int FUNCTION = 232;
  public int BIT = 233;
  public int INT = 234;
  public int REAL = 235;
  public int CLOB = 236;
  public int BLOB = 237;
  public int CHAR = 238;
  public int CHARACTERS = 239;
  public int CHARS = 240;
  public int DATE = 241;
  public int TIME = 242;
  public int FLOAT = 243;
  public int BIGINT = 244;
  public int DOUBLE = 245;
  public int BINARY = 246;
  public int NUMERIC = 247;
  public int DECIMAL = 248;
  public int BOOLEAN = 249;
  public int TINYINT = 250;
  public int INTEGER = 251;
  public int VARCHAR = 252;
  public int SMALLINT = 253;
  public int VARBINARY = 254;
  public int TIMESTAMP = 255;
  public int LONGVARCHAR = 256;
  public int LONGVARBINARY = 257;
  /**
   * The size units are six separate kinds from 258 to 263, with singular and plural spellings each
   * having their own code: byte, kbyte, kilobyte, bytes, kbytes and kilobytes.
   */
  public int BYTE = 258;
  public int KBYTE = 259;
  public int KILOBYTE = 260;
  public int BYTES = 261;
  public int KBYTES = 262;
  public int KILOBYTES = 263;
  public int TOP = 264;
  public int TIES = 265;
  public int CASCADE = 266;
  /**
   * CURRENT_TIME, CURRENT_DATE and CURRENT_TIMESTAMP at 267 to 269 are fixed words and are
   * separate from CURRENT at 220 and from TIME, DATE and TIMESTAMP.
   */
  public int CURRENT_TIME = 267;
  public int CURRENT_DATE = 268;
  public int CURRENT_TIMESTAMP = 269;
  /**
   * CHARACTER_SET and TRANSLATION_SET are named patterns, whereas CHARACTER at 133 is the fixed
   * word "character".
   */
  public int CHARACTER_SET = 270;
  public int TRANSLATION_SET = 271;
  public int LIKE = 272;
  public int REGEX = 273;
  /**
   * AND, OR, IN and NOT occupy 274 to 277 with fixed lowercase images, directly after LIKE and
   * REGEX at 272 and 273.
   */
  public int AND = 274;
  public int OR = 275;
  public int IN = 276;
  public int NOT = 277;
  /**
   * Kinds 278 to 289 are all named patterns, covering literals, quoted names, dotted references
   * and variables. Their images are therefore the bracketed names rather than sample text.
   */
  public int NUMBER_LITERAL = 278;
  public int STRING_LITERAL = 279;
  public int QUOTED_VARIABLE = 280;
  public int IDENTIFIER = 281;
  public int DOT_DELIMINATED_REF = 282;
  public int DOT_QUOTED_DELIMINATED_REF = 283;
  public int QUOTED_DELIMINATED_REF = 284;
  public int CHARACTER_LITERAL = 285;
  public int JAVA_OBJECT_ARRAY_REF = 286;
  public int CTALIAS = 287;
  public int GLOBVARIABLE = 288;
  public int QUOTEDGLOBVARIABLE = 289;
  /**
   * PARAMETER_REF is the one kind in the 278 to 293 range with a fixed image, the single character
   * ?.
   */
  public int PARAMETER_REF = 290;
  public int LETTER = 291;
  public int DIGIT = 292;
  /**
   * NOTE at 293 is the highest named kind. tokenImage continues past it, with indexes 294 to 298
   * holding ";", "HIGH", "high", "LOW" and "low". These can be looked up by number but have no
   * constant in this interface.
   */
  public int NOTE = 293;

  /**
   * Lexical state.
   */
  public int DEFAULT = 0;

  /**
   * Literal token values.
   */
  public String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "<token of kind 7>",
    "\"*\"",
    "\":\"",
    "<EQ>",
    "\">\"",
    "\"<\"",
    "<GREQ>",
    "\"<=\"",
    "<NOTEQ>",
    "\"/\"",
    "\"+\"",
    "<MOD>",
    "\"-\"",
    "\"||\"",
    "\".\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "<BOOLEAN_LITERAL>",
    "\"null\"",
    "\"drop\"",
    "\"show\"",
    "\"alter\"",
    "<SELECT>",
    "\"update\"",
    "\"create\"",
    "<DELETE>",
    "<INSERT>",
    "\"replace\"",
    "\"commit\"",
    "\"compact\"",
    "\"explain\"",
    "\"rollback\"",
    "\"optimize\"",
    "\"shutdown\"",
    "\"format\"",
    "\"title\"",
    "\"uppercase\"",
    "<CASESPECIFIC>",
    "\"partition\"",
    "\"by\"",
    "\"hash\"",
    "\"case\"",
    "\"else\"",
    "\"when\"",
    "\"then\"",
    "\"end\"",
    "\"is\"",
    "\"as\"",
    "\"on\"",
    "\"if\"",
    "\"to\"",
    "\"no\"",
    "\"all\"",
    "\"any\"",
    "\"set\"",
    "\"asc\"",
    "\"old\"",
    "\"new\"",
    "\"add\"",
    "\"for\"",
    "\"row\"",
    "\"each\"",
    "\"call\"",
    "\"both\"",
    "\"some\"",
    "\"from\"",
    "\"left\"",
    "\"desc\"",
    "\"into\"",
    "\"join\"",
    "\"trim\"",
    "\"view\"",
    "<LOCK>",
    "\"with\"",
    "\"user\"",
    "\"cast\"",
    "\"long\"",
    "\"after\"",
    "\"start\"",
    "\"count\"",
    "\"where\"",
    "\"named\"",
    "\"right\"",
    "\"table\"",
    "\"limit\"",
    "\"inner\"",
    "\"index\"",
    "\"cross\"",
    "\"outer\"",
    "\"check\"",
    "\"using\"",
    "\"union\"",
    "\"grant\"",
    "\"before\"",
    "\"unlock\"",
    "\"groups\"",
    "\"revoke\"",
    "\"option\"",
    "\"except\"",
    "\"ignore\"",
    "\"exists\"",
    "\"values\"",
    "\"having\"",
    "\"qualify\"",
    "\"unique\"",
    "\"column\"",
    "\"account\"",
    "\"leading\"",
    "\"natural\"",
    "\"between\"",
    "\"trigger\"",
    "\"default\"",
    "\"varying\"",
    "\"execute\"",
    "\"callback\"",
    "\"restrict\"",
    "\"password\"",
    "\"trailing\"",
    "\"group\"",
    "\"order\"",
    "\"deferred\"",
    "\"distinct\"",
    "\"language\"",
    "\"increment\"",
    "\"procedure\"",
    "\"character\"",
    "\"immediate\"",
    "\"initially\"",
    "\"temporary\"",
    "\"intersect\"",
    "\"minus\"",
    "\"privileges\"",
    "\"constraint\"",
    "\"references\"",
    "\"multiset\"",
    "\"global\"",
    "\"volatile\"",
    "\"fallback\"",
    "\"log\"",
    "\"journal\"",
    "\"protection\"",
    "\"checksum\"",
    "\"freespace\"",
    "\"datablocksize\"",
    "\"dual\"",
    "\"local\"",
    "\"medium\"",
    "\"percent\"",
    "\"minimum\"",
    "\"maximum\"",
    "\"none\"",
    "\"range_n\"",
    "\"access\"",
    "<EXCLUSIVE>",
    "\"read\"",
    "\"write\"",
    "\"nowait\"",
    "\"mode\"",
    "\"database\"",
    "\"macro\"",
    "\"range\"",
    "<SUBSTR>",
    "\"csum\"",
    "<AVERAGE>",
    "\"kurtosis\"",
    "\"percent_rank\"",
    "<MAX>",
    "<MIN>",
    "\"sum\"",
    "\"case_n\"",
    "\"unknown\"",
    "\"skew\"",
    "\"stddev_pop\"",
    "\"stddev_samp\"",
    "\"var_pop\"",
    "\"var_samp\"",
    "\"add_months\"",
    "\"position\"",
    "\"compress\"",
    "\"preserve\"",
    "\"rows\"",
    "\"row_number\"",
    "\"translate_chk\"",
    "\"rollup\"",
    "\"over\"",
    "\"sample\"",
    "\"extract\"",
    "\"character_length\"",
    "\"char_length\"",
    "\"interval\"",
    "\"year\"",
    "\"month\"",
    "\"day\"",
    "\"hour\"",
    "\"minute\"",
    "\"second\"",
    "\"timezone_hour\"",
    "\"time_zone_minute\"",
    "\"coalesce\"",
    "\"primary\"",
    "\"foreign\"",
    "\"key\"",
    "\"data\"",
    "\"rank\"",
    "\"full\"",
    "\"rename\"",
    "\"zone\"",
    "\"generated\"",
    "\"cycle\"",
    "\"identity\"",
    "\"unbounded\"",
    "\"preceding\"",
    "\"current\"",
    "\"index_none\"",
    "\"index_blist\"",
    "\"group max\"",
    "\"collate\"",
    "\"primary_strength\"",
    "\"secondary_strength\"",
    "\"tertiary_strength\"",
    "\"identical_strength\"",
    "\"no_decomposition\"",
    "\"canonical_decomposition\"",
    "\"full_decomposition\"",
    "<FUNCTION>",
    "\"bit\"",
    "<INT>",
    "\"real\"",
    "\"clob\"",
    "\"blob\"",
    "\"char\"",
    "\"characters\"",
    "\"chars\"",
    "\"date\"",
    "\"time\"",
    "\"float\"",
    "\"bigint\"",
    "\"double\"",
    "\"binary\"",
    "\"numeric\"",
    "<DECIMAL>",
    "\"boolean\"",
    "<TINYINT>",
    "\"integer\"",
    "\"varchar\"",
    "\"smallint\"",
    "\"varbinary\"",
    "\"timestamp\"",
    "\"longvarchar\"",
    "\"longvarbinary\"",
    "\"byte\"",
    "\"kbyte\"",
    "\"kilobyte\"",
    "\"bytes\"",
    "\"kbytes\"",
    "\"kilobytes\"",
    "\"top\"",
    "\"ties\"",
    "\"cascade\"",
    "\"current_time\"",
    "\"current_date\"",
    "\"current_timestamp\"",
    "<CHARACTER_SET>",
    "<TRANSLATION_SET>",
    "\"like\"",
    "\"regex\"",
    "\"and\"",
    "\"or\"",
    "\"in\"",
    "\"not\"",
    "<NUMBER_LITERAL>",
    "<STRING_LITERAL>",
    "<QUOTED_VARIABLE>",
    "<IDENTIFIER>",
    "<DOT_DELIMINATED_REF>",
    "<DOT_QUOTED_DELIMINATED_REF>",
    "<QUOTED_DELIMINATED_REF>",
    "<CHARACTER_LITERAL>",
    "<JAVA_OBJECT_ARRAY_REF>",
    "<CTALIAS>",
    "<GLOBVARIABLE>",
    "<QUOTEDGLOBVARIABLE>",
    "\"?\"",
    "<LETTER>",
    "<DIGIT>",
    "<NOTE>",
    "\";\"",
    "\"HIGH\"",
    "\"high\"",
    "\"LOW\"",
    "\"low\"",
  };

}
