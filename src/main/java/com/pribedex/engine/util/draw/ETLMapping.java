/*
 * Plain holder for one mapping row: the target database, type and name and the source database,
 * type and name, all as strings, plus the row's level and path. It has no logic; each getter
 * returns what its setter last stored, and unset strings stay null.
 */
package com.pribedex.engine.util.draw;

/**
 * 用于从ETLMapping表取得数据
 */
public class ETLMapping
{
    /**
     * Starts at -1, unlike MDRelaMapping, whose level starts at 0, so a fresh instance reads -1
     * until setSubLevel runs.
     */
    private int subLevel = -1;

    private String subPath = null;

    private String target_DB = null;

    private String target_Type = null;

    private String target_Name = null;

    private String source_DB = null;

    private String source_Type = null;

    private String source_Name = null;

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

    public String getTarget_DB()
    {
        return target_DB;
    }

    public void setTarget_DB(String target_DB)
    {
        this.target_DB = target_DB;
    }

    public String getTarget_Type()
    {
        return target_Type;
    }

    public void setTarget_Type(String target_Type)
    {
        this.target_Type = target_Type;
    }

    public String getTarget_Name()
    {
        return target_Name;
    }

    public void setTarget_Name(String target_Name)
    {
        this.target_Name = target_Name;
    }

    public String getSource_DB()
    {
        return source_DB;
    }

    public void setSource_DB(String source_DB)
    {
        this.source_DB = source_DB;
    }

    public String getSource_Type()
    {
        return source_Type;
    }

    public void setSource_Type(String source_Type)
    {
        this.source_Type = source_Type;
    }

    public String getSource_Name()
    {
        return source_Name;
    }

    public void setSource_Name(String source_Name)
    {
        this.source_Name = source_Name;
    }
}
