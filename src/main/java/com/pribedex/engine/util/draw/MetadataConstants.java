/*
 * Constants shared by lineage drawing: icon sizes, gaps, margins and reserved space, type codes
 * for objects and their columns, node kinds, and the object and analysis kinds. The constructor is
 * private, so the class only serves its static fields.
 */
package com.pribedex.engine.util.draw;

/**
 * 常量类
 */

public class MetadataConstants
{
    //节点宽度
    public static final int IconWidth = 16;

    //节点高度
    public static final int IconHeight = 16;

    //缺省图片宽度
    public static final int LinkIconWidth = 16;

    //缺省图片高度
    public static final int LinkIconHeight = 16;

    //节点标签
    public static final String IconLabel = "Default Image Name";

    //节点纵向间隔
    public static final int IconTBGap = 50;

    //节点横向间隔
    public static final int IconLRGap = 150;

    //图像边缘横向间隔
    public static final int IconWidthMargin = 5;

    //图像边缘纵向间隔
    public static final int IconHeightMargin = 60;

    //图像预留空间
    public static final int ImgReservedHeight = 50;
    
    public static final int ImgReservedWidth = 50;

    //数据库类型：表
    public static final int Md_DBType_Table = 402;

    //数据库类型：视图
    public static final int Md_DBType_View = 405;

    //数据库类型：宏
    public static final int Md_DBType_Macro = 406;

    //数据库类型：存储过程
    public static final int Md_DBType_SP = 407;

    //数据库类型：udf
    public static final int Md_DBType_UDF = 408;

    //数据库类型：文件
    public static final int Md_DBType_File = 501;

    /**
     * Its value 3 equals Md_NodeType_Common, so a bare int does not show which group it belongs
     * to.
     */
    public static final int Md_DBType_SourceTable = 3;

    //数据库类型：字段
    public static final int Md_DBType_Table_Column = 802;

    /**
     * Each column code is its object code plus 400: 405 gives 805 for views, 501 gives 901 for
     * files, and 3 gives 403 for source tables.
     */
    public static final int Md_DBType_View_Column = 805;

    public static final int Md_DBType_Macro_Column = 806;

    public static final int Md_DBType_SP_Column = 807;

    public static final int Md_DBType_UDF_Column = 808;

    public static final int Md_DBType_File_Column = 901;

    public static final int Md_DBType_SourceTable_Column = 403;

    /**
     * One unknown code serves both objects and columns, while node kinds use 99 instead.
     */
    public static final int Md_DBType_Unknown = 999;

    //节点类型:根结点
    public static final int Md_NodeType_Root = 1;

    //节点类型:叶子结点
    public static final int Md_NodeType_Leaf = 2;

    //节点类型:中间结点
    public static final int Md_NodeType_Common = 3;

    //节点类型:加减号结点
    public static final int Md_NodeType_Hide = 4;

    /**
     * Same value as the specialFlag default in BasicMdGraphicalNode.
     */
    public static final int Md_NodeType_Unknown = 99;

    //节点类型:链接断点(包括根血缘和受害血缘中的链接节点)
    public static final int Md_NodeType_Link = 101;

    //标签距离节点的距离
    public static final int TitleYGap = 4;

    //分析的对象类型
    public static final int OBJ_TYPE_TABLE = 1;// table, view, file

    public static final int OBJ_TYPE_COLUMN = 2;// table.column, view.column, file.column

    //分析的类型
    public static final int ANALYSIS_TYPE_KINDRED = 1;// 血缘

    public static final int ANALYSIS_TYPE_AFFECTION = 2;// 受害

    public static final int ANALYSIS_TYPE_ALLLINK = 3;// 全链接(血缘和受害的合集)

    /**
     * Constructor for MetadataConstants.
     */
    private MetadataConstants()
    {
        // Private, so no instance can be created outside this class.
        super();
    }
}
