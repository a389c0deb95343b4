/*
 * Stand-in for a Teradata JDBC session: a Proxy over an embedded H2 Connection and its Statements
 * that rewrites, before H2 runs it, each Teradata form the project sends: CREATE/REPLACE MACRO (kept
 * in DBC.TERA_MACROS), EXEC of a macro, SEL, DEL/DELETE without FROM, SAMPLE n, FORMAT '...',
 * CREATE VOLATILE TABLE, CREATE DATABASE and a trailing ';'. Everything else goes to H2 unchanged.
 * A prepared EXEC takes its ? values as literals (NULL for null) when it runs, as its macro's arguments.
 */
package com.ncr.teradata;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TeraSession implements InvocationHandler {
    private static final String ID = "([\\w$#.\uE000\uE001]+)";
    private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern LIT = Pattern.compile("\uE000(\\d+)\uE001");
    private static final Pattern MACRO = Pattern.compile(
            "(?:CREATE|REPLACE)\\s+MACRO\\s+" + ID + "\\s*(?:\\((.*?)\\))?\\s*AS\\s*\\((.*)\\)", F);
    private static final Pattern EXEC = Pattern.compile("EXEC(?:UTE)?\\s+" + ID + "\\s*(?:\\((.*)\\))?", F);
    private static final Pattern SEL = Pattern.compile("(?<![\\w$#.])SEL(?=\\s)", F);
    private static final Pattern FORMAT = Pattern.compile("\\s+FORMAT\\s+\uE000\\d+\uE001", F);
    private static final Pattern SAMPLE = Pattern.compile("\\s+SAMPLE\\s+(\\d+)$", F);
    private static final Pattern DEL = Pattern.compile(
            "DEL(?:ETE)?\\s+(?:FROM\\s+)?" + ID + "(?:\\s+ALL)?(\\s+WHERE\\s.*)?", F);
    private static final Pattern VOLATILE = Pattern.compile("CREATE\\s+(?:(?:SET|MULTISET)\\s+)?VOLATILE\\s+"
            + "(?:(?:SET|MULTISET)\\s+)?TABLE\\s+" + ID
            + "(?:\\s*,\\s*(?:NO\\s+)?(?:LOG|FALLBACK|(?:BEFORE\\s+|AFTER\\s+)?JOURNAL))*(.*?)"
            + "(?:\\s+(?:UNIQUE\\s+)?PRIMARY\\s+INDEX\\s*\\w*\\s*\\([^()]*\\)|\\s+NO\\s+PRIMARY\\s+INDEX"
            + "|\\s+ON\\s+COMMIT\\s+\\w+\\s+ROWS|\\s+AND\\s+(?:NO\\s+)?STAT(?:S|ISTICS))*", F);
    private static final Pattern DATABASE = Pattern.compile("CREATE\\s+DATABASE\\s+" + ID + "(?:\\s.*)?", F);

    private final Object target;
    private final Connection h2;
    private final String prepared;
    private final Map<Integer, Object> bound = new HashMap<>();

    private TeraSession(Object target, Connection h2) {
        this(target, h2, null);
    }

    private TeraSession(Object target, Connection h2, String prepared) {
        this.target = target;
        this.h2 = h2;
        this.prepared = prepared;
    }

    static Connection wrap(Connection h2) {
        return (Connection) Proxy.newProxyInstance(TeraSession.class.getClassLoader(), new Class<?>[] {Connection.class},
                new TeraSession(h2, h2));
    }

    public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
        String n = m.getName();
        try {
            if (n.equals("equals")) {
                return proxy == a[0];
            } else if (n.equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if (target == h2) {
                if (n.startsWith("prepare") && EXEC.matcher(strip(mask((String) a[0], new ArrayList<>()))).matches()) {
                    return Proxy.newProxyInstance(TeraSession.class.getClassLoader(),
                            new Class<?>[] {PreparedStatement.class}, new TeraSession(h2.createStatement(), h2, (String) a[0]));
                } else if (n.startsWith("prepare")) {
                    a[0] = rewrite((String) a[0]);
                }
                Object r = m.invoke(target, a);
                return r instanceof Statement ? Proxy.newProxyInstance(TeraSession.class.getClassLoader(),
                        new Class<?>[] {m.getReturnType()}, new TeraSession(r, h2)) : r;
            } else if (prepared != null && n.startsWith("set") && a.length > 1 && a[0] instanceof Integer) {
                bound.put((Integer) a[0], n.equals("setNull") ? null : a[1]);
                return null;
            } else if (prepared != null && a == null && n.matches("execute(Query|Update)?|addBatch")) {
                return invoke(proxy, Statement.class.getMethod(n, String.class), new Object[] {bind()});
            } else if (a != null && a[0] instanceof String && (n.startsWith("execute") || n.equals("addBatch"))) {
                List<String> lits = new ArrayList<>();
                String s = strip(mask((String) a[0], lits));
                Matcher x = MACRO.matcher(s);
                if (x.matches()) {
                    // Teradata's CREATE MACRO fails when a macro of that name already exists; this
                    // stub turns CREATE and REPLACE alike into a MERGE, so a repeated CREATE
                    // quietly overwrites the stored parameters and body.
                    a[0] = storeMacro(x, lits);
                } else if ((x = EXEC.matcher(s)).matches() && n.equals("addBatch")) {
                    for (String q : expand(x, lits, 0)) { // a macro in a batch adds its statements
                        ((Statement) target).addBatch(q);
                    }
                    return null;
                } else if (x.matches()) {
                    return exec(n, expand(x, lits, 0));
                } else {
                    a[0] = rewrite((String) a[0]);
                }
            }
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Runs a macro's statements on this H2 Statement; the last one answers execute/executeQuery. */
    private Object exec(String n, List<String> stmts) throws SQLException {
        Statement s = (Statement) target;
        int count = 0;
        for (int i = 0; i < stmts.size() - 1; i++) {
            count += s.execute(stmts.get(i)) ? 0 : s.getUpdateCount();
        }
        String last = stmts.isEmpty() ? "SELECT 0 WHERE 1 = 0" : stmts.get(stmts.size() - 1);
        if (n.equals("executeQuery")) {
            return s.executeQuery(last);
        }
        boolean rs = s.execute(last);
        if (n.equals("execute")) {
            return rs;
        }
        return count + (rs ? 0 : s.getUpdateCount());
    }

    /** The prepared EXEC with each ? outside quotes replaced by its bound value as a literal. */
    private String bind() {
        List<String> lits = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int k = 0;
        for (char c : mask(prepared, lits).toCharArray()) {
            Object v = c == '?' ? bound.get(++k) : null;
            b.append(c != '?' ? String.valueOf(c) : v == null ? "NULL" : v instanceof Number ? v.toString() : quote(v.toString()));
        }
        return unmask(b.toString(), lits);
    }

    /** The MERGE that stores CREATE/REPLACE MACRO name (params) AS (body) in DBC.TERA_MACROS. */
    private static String storeMacro(Matcher x, List<String> lits) {
        StringBuilder params = new StringBuilder();
        for (String p : x.group(2) == null ? new ArrayList<String>() : split(x.group(2), ',')) {
            params.append(params.length() > 0 ? "," : "").append(p.trim().split("\\s+")[0].toUpperCase());
        }
        return "MERGE INTO DBC.TERA_MACROS (NAME, PARAMS, BODY) KEY(NAME) VALUES (" + quote(macroName(x, lits)) + ", "
                + quote(params.toString()) + ", " + quote(unmask(x.group(3), lits)) + ")";
    }

    /** The rewritten statements of EXEC name(args), each macro parameter :p replaced by its argument. */
    private List<String> expand(Matcher x, List<String> lits, int depth) throws SQLException {
        String name = macroName(x, lits);
        String params;
        String body;
        try (PreparedStatement p = h2.prepareStatement("SELECT PARAMS, BODY FROM DBC.TERA_MACROS WHERE NAME = ?")) {
            p.setString(1, name);
            ResultSet r = p.executeQuery();
            if (!r.next() || depth > 20) {
                throw new SQLException("Macro '" + name + "' does not exist.", "42000", 3824);
            }
            params = r.getString(1);
            body = r.getString(2);
        }
        List<String> args = x.group(2) == null ? new ArrayList<>() : split(unmask(x.group(2), lits), ',');
        String[] names = params.isEmpty() ? new String[0] : params.split(",");
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            values.put(names[i], i < args.size() && !args.get(i).isEmpty() ? args.get(i) : "NULL");
        }
        Arrays.sort(names, Comparator.comparing(String::length).reversed());
        Pattern ref = Pattern.compile(":(" + String.join("|", names) + ")\\b", F);
        List<String> out = new ArrayList<>();
        for (String stmt : split(body, ';')) {
            List<String> l = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            Matcher r = ref.matcher(mask(stmt, l));
            while (names.length > 0 && r.find()) {
                r.appendReplacement(b, Matcher.quoteReplacement(values.get(r.group(1).toUpperCase())));
            }
            String sql = unmask(r.appendTail(b).toString(), l);
            List<String> l2 = new ArrayList<>();
            Matcher e = EXEC.matcher(strip(mask(sql, l2)));
            if (e.matches()) {
                out.addAll(expand(e, l2, depth + 1));
            } else {
                out.add(rewrite(sql));
            }
        }
        return out;
    }

    /** Rewrites one plain statement (no macro) from Teradata to H2 SQL. */
    static String rewrite(String sql) throws SQLException {
        List<String> lits = new ArrayList<>();
        String s = strip(mask(sql, lits));
        if (MACRO.matcher(s).matches() || EXEC.matcher(s).matches()) {
            throw new SQLException("The Teradata stand-in runs macros only through Statement.execute...: " + sql);
        }
        s = SEL.matcher(s).replaceAll("SELECT");
        // In Teradata a FORMAT phrase changes how a value is shown or converted; this stub just
        // deletes the phrase, so values come back in H2's own form.
        s = FORMAT.matcher(s).replaceAll("");
        // Teradata's SAMPLE n returns n randomly chosen rows; here it becomes LIMIT n, which
        // returns the first n rows H2 produces, so the same rows tend to come back on every run.
        s = SAMPLE.matcher(s).replaceAll(" LIMIT $1");
        Matcher x;
        if ((x = DEL.matcher(s)).matches()) {
            s = "DELETE FROM " + x.group(1) + (x.group(2) == null ? "" : x.group(2));
        } else if ((x = VOLATILE.matcher(s)).matches()) {
            // Unlike Teradata, this stub matches and then discards the PRIMARY INDEX, ON COMMIT
            // and statistics clauses and the LOG, FALLBACK and JOURNAL options, so the table
            // follows H2's defaults for a local temporary table.
            s = "CREATE LOCAL TEMPORARY TABLE " + x.group(1) + x.group(2);
        } else if ((x = DATABASE.matcher(s)).matches()) {
            // Teradata rejects CREATE DATABASE for a database that already exists and applies the
            // options after the name; here a repeated create succeeds quietly and everything after
            // the name is dropped.
            s = "CREATE SCHEMA IF NOT EXISTS " + unmask(x.group(1), lits).toUpperCase();
        }
        return unmask(s, lits);
    }

    private static String macroName(Matcher x, List<String> lits) {
        String name = unmask(x.group(1), lits).replace("\"", "").toUpperCase();
        // In Teradata a macro belongs to a database, so db1.M and db2.M are distinct; this stub
        // keeps only the part after the last dot, so both share one DBC.TERA_MACROS row and the
        // later definition replaces the earlier.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    private static String strip(String s) {
        s = s.trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }

    /** Replaces each quoted literal or identifier by a numbered placeholder; a quoted qualifier is upper-cased. */
    static String mask(String sql, List<String> lits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c != '\'' && c != '"') {
                b.append(c);
                continue;
            }
            int j = i;
            do {
                j = sql.indexOf(c, j + 1);
            } while (j > 0 && j + 1 < sql.length() && sql.charAt(j + 1) == c && ++j > 0);
            j = j < 0 ? sql.length() - 1 : j;
            String lit = sql.substring(i, j + 1);
            b.append('\uE000').append(lits.size()).append('\uE001');
            lits.add(c == '"' && j + 1 < sql.length() && sql.charAt(j + 1) == '.' ? lit.toUpperCase() : lit);
            i = j;
        }
        return b.toString();
    }

    static String unmask(String s, List<String> lits) {
        Matcher x = LIT.matcher(s);
        StringBuilder b = new StringBuilder();
        while (x.find()) {
            x.appendReplacement(b, Matcher.quoteReplacement(lits.get(Integer.parseInt(x.group(1)))));
        }
        return x.appendTail(b).toString();
    }

    /**
     * Splits text on sep outside quotes and parentheses, skipping "--" comments; the pieces are
     * trimmed; empty ones are kept for ',' (macro arguments) and dropped for ';' (statements).
     */
    static List<String> split(String text, char sep) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        char q = 0;
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (q != 0) {
                q = c == q ? 0 : q;
            } else if (c == '-' && text.startsWith("--", i)) {
                i = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i);
                c = '\n';
            } else if (c == '\'' || c == '"') {
                q = c;
            } else if (c == '(' || c == ')') {
                depth += c == '(' ? 1 : -1;
            } else if (c == sep && depth == 0) {
                add(out, b, sep);
                continue;
            }
            b.append(c);
        }
        add(out, b, sep);
        return out;
    }

    private static void add(List<String> out, StringBuilder b, char sep) {
        String s = b.toString().trim();
        if (!s.isEmpty() || sep == ',') {
            out.add(s);
        }
        b.setLength(0);
    }
}
