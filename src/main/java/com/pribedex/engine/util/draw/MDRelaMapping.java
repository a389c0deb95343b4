/*
 * Plain holder for one relation row: the target and source object id, column id, type, text and
 * description, all strings, plus the level and path within a lineage. Every field has a getter and
 * a setter with no checks or conversion, and unset strings stay null.
 */
package com.pribedex.engine.util.draw;

/**
 * 用于从MD_REL_MAPPING取得数据
 */
public class MDRelaMapping
{
    /**
     * Starts at 0, unlike ETLMapping's -1, so a fresh instance cannot be told apart from one whose
     * level was set to 0.
     */
    private int subLevel = 0;

    private String subPath = null;

    /**
     * Target and source fields come in matching pairs, and nothing checks that both sides are
     * filled.
     */
    private String target_obj_id = null;

    private String target_col_id = null;

    private String target_type = null;

    private String target_text = null;

    /**
     * Starts null, unlike BasicMdGraphicalNode's mdNodeDesc, which starts as an empty string, so
     * copying this value across can put a null into the node.
     */
    private String target_desc = null;

    private String source_obj_id = null;

    private String source_col_id = null;

    private String source_text = null;

    private String source_type = null;

    private String source_desc = null;

    public int getSubLevel()
    {
        return subLevel;
    }

    public void setSubLevel(int subLevel)
    {
        this.subLevel = subLevel;
    }

    public String getSubPath()
    {
        return subPath;
    }

    public void setSubPath(String subPath)
    {
        this.subPath = subPath;
    }

    public String getTarget_obj_id()
    {
        return target_obj_id;
    }

    public void setTarget_obj_id(String target_obj_id)
    {
        this.target_obj_id = target_obj_id;
    }

    public String getTarget_col_id()
    {
        return target_col_id;
    }

    public void setTarget_col_id(String target_col_id)
    {
        this.target_col_id = target_col_id;
    }

    public String getTarget_text()
    {
        return target_text;
    }

    public void setTarget_text(String target_text)
    {
        this.target_text = target_text;
    }

    public String getTarget_type()
    {
        return target_type;
    }

    public void setTarget_type(String target_type)
    {
        this.target_type = target_type;
    }

    public String getSource_obj_id()
    {
        return source_obj_id;
    }

    public void setSource_obj_id(String source_obj_id)
    {
        this.source_obj_id = source_obj_id;
    }

    public String getSource_col_id()
    {
        return source_col_id;
    }

    public void setSource_col_id(String source_col_id)
    {
        this.source_col_id = source_col_id;
    }

    public String getSource_text()
    {
        return source_text;
    }

    public void setSource_text(String source_text)
    {
        this.source_text = source_text;
    }

    public String getSource_type()
    {
        return source_type;
    }

    public void setSource_type(String source_type)
    {
        this.source_type = source_type;
    }

    /**
     * @return Returns the target_desc.
     */
    public String getTarget_desc()
    {
        return target_desc;
    }

    /**
     * @param target_desc The target_desc to set.
     */
    public void setTarget_desc(String target_desc)
    {
        this.target_desc = target_desc;
    }

    /**
     * @return Returns the source_desc.
     */
    public String getSource_desc()
    {
        return source_desc;
    }

    /**
     * @param source_desc The source_desc to set.
     */
    public void setSource_desc(String source_desc)
    {
        this.source_desc = source_desc;
    }
}
