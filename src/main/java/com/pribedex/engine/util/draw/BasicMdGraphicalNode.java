/*
 * Holds one drawable node of a lineage diagram: its drawing position, label and description,
 * source and target attach points, object type and id, levels and path, plus Vectors linking it to
 * its source, target and indirect source nodes. Instances are plain mutable holders, and the
 * getters return the stored Vectors themselves, so adding to a returned list changes the node. The
 * static fields hold sizes, gaps, the filter type, and the maximum levels and image size, shared
 * by every node in the JVM, so values one drawing stores there are seen by all others.
 */
package com.pribedex.engine.util.draw;

import java.util.Vector;

/**
 * 基本MD对象节点
 */
public class BasicMdGraphicalNode
{
    /**
     * Starts equal to MetadataConstants.IconWidth and IconHeight but is a separate, assignable
     * copy; changing one does not change the other.
     */
    public static int width = 16; // 图片大小
    public static int height = 16; // 图片大小

    private int x = 0; // 绘制图片的X坐标

    private int y = 0; // 绘制图片的Y坐标

    private String mdNodeText = "Default Image Name"; // md节点标签名

    private String mdNodeDesc = ""; // md节点描述

    private int srcAttachedPointX = 0; // 虚拟源附着点坐标

    private int srcAttachedPointY = 0;

    private int targetAttachedPointX = 0; // 虚拟目标附着点坐标

    private int targetAttachedPointY = 0;

    private int mdNodeType = MetadataConstants.Md_DBType_Table; // md节点类型，分为数据库节点、文件节点、表节点、视图节点等

    private String objID = null; // md节点id

    /**
     * Both levels start at -1 and keep that value until a setter assigns them.
     */
    private int subLRLevel = -1; // 处于整幅血缘中的纵向层次

    private int subTBLevel = -1; // 处于整幅血缘中的横向层次

    private String subPath = null; // 顶层结点索引路径(相对顶层结点)

    /**
     * Starts at 99 and changes only through setSpecialFlag.
     */
    private int specialFlag = 99;

    /**
     * Public, static and assignable, so a change applies to every node at once.
     */
    public static int FilterType = MetadataConstants.Md_DBType_View;// 所使用的(目前：过滤

    // 血缘分析中显示是取视图还是源表) 默认是视图

    // 绘图参数
    public static int NodeLRGap = 150;// 横向间隔

    /**
     * Same starting values as MetadataConstants.IconLRGap and IconTBGap, but assignable, so a
     * change here applies to every node.
     */
    public static int NodeTBGap = 50;// 纵向间隔

    /**
     * Static, starting at 0 and never updated in this class; whatever value was last stored stays
     * for all later drawings until reset.
     */
    public static int maxLRLevel = 0;

    public static int maxTBLevel = 0;

    /**
     * Static image size, 0 until assigned and shared by all nodes.
     */
    public static int imgWidth = 0;

    public static int imgHeight = 0;

    /**
     * 当前节点的所在父节点列表
     */
    private Vector srcNodeList = new Vector();

    /**
     * 当前节点的所在子节点列表
     */
    private Vector targetNodeList = new Vector();

    /**
     * 当(视图节点)所使用的(目前：过滤 血缘分析中显示是取视图还是源表) 时，要取到其前面所有的X_JOBID_INFO
     */
    private Vector srcIndirectNode = new Vector();

    /**
     * @return Returns the x.
     */
    public int getX()
    {
        return x;
    }

    /**
     * @param x
     *            The x to set.
     */
    public void setX(int x)
    {
        this.x = x;
    }

    /**
     * @return Returns the y.
     */
    public int getY()
    {
        return y;
    }

    /**
     * @param y
     *            The y to set.
     */
    public void setY(int y)
    {
        this.y = y;
    }

    /**
     * @return Returns the mdNodeText.
     */
    public String getMdNodeText()
    {
        return mdNodeText;
    }

    /**
     * @param mdNodeText
     *            The mdNodeText to set.
     */
    public void setMdNodeText(String mdNodeText)
    {
        this.mdNodeText = mdNodeText;
    }

    public int getSrcAttachedPointX()
    {
        return srcAttachedPointX;
    }

    public void setSrcAttachedPointX(int srcAttachedPointX)
    {
        this.srcAttachedPointX = srcAttachedPointX;
    }

    public int getSrcAttachedPointY()
    {
        return srcAttachedPointY;
    }

    public void setSrcAttachedPointY(int srcAttachedPointY)
    {
        this.srcAttachedPointY = srcAttachedPointY;
    }

    public int getTargetAttachedPointX()
    {
        return targetAttachedPointX;
    }

    public void setTargetAttachedPointX(int targetAttachedPointX)
    {
        this.targetAttachedPointX = targetAttachedPointX;
    }

    public int getTargetAttachedPointY()
    {
        return targetAttachedPointY;
    }

    public void setTargetAttachedPointY(int targetAttachedPointY)
    {
        this.targetAttachedPointY = targetAttachedPointY;
    }

    /**
     * @return Returns the mdNodeType.
     */
    public int getMdNodeType()
    {
        return mdNodeType;
    }

    /**
     * @param mdNodeType
     *            The mdNodeType to set.
     */
    public void setMdNodeType(int mdNodeType)
    {
        this.mdNodeType = mdNodeType;
    }

    /**
     * @return Returns the objID.
     */
    public String getObjID()
    {
        return objID;
    }

    /**
     * @param objID
     *            The objID to set.
     */
    public void setObjID(String objID)
    {
        this.objID = objID;
    }

    public int getSubLRLevel()
    {
        return subLRLevel;
    }

    public void setSubLRLevel(int subLRLevel)
    {
        this.subLRLevel = subLRLevel;
    }

    public int getSubTBLevel()
    {
        return subTBLevel;
    }

    public void setSubTBLevel(int subTBLevel)
    {
        this.subTBLevel = subTBLevel;
    }

    public int getSpecialFlag()
    {
        return specialFlag;
    }

    public void setSpecialFlag(int specialFlag)
    {
        this.specialFlag = specialFlag;
    }

    /**
     * Returns the stored Vector itself, not a copy, so callers add links to the node through it.
     */
    public Vector getSrcNodeList()
    {
        return srcNodeList;
    }

    /**
     * Replaces the list reference without copying or a null check; storing null here makes
     * getSrcNodeList return null.
     */
    public void setSrcNodeList(Vector srcNodeList)
    {
        this.srcNodeList = srcNodeList;
    }

    public Vector getTargetNodeList()
    {
        return targetNodeList;
    }

    public void setTargetNodeList(Vector targetNodeList)
    {
        this.targetNodeList = targetNodeList;
    }

    public String getSubPath()
    {
        return subPath;
    }

    public void setSubPath(String subPath)
    {
        this.subPath = subPath;
    }

    /**
     * Like the other lists, this is the live Vector, so additions through it change this node.
     */
    public Vector getSrcIndirectNode()
    {
        return srcIndirectNode;
    }

    public void setSrcIndirectNode(Vector srcIndirectNode)
    {
        this.srcIndirectNode = srcIndirectNode;
    }

    /**
     * @return Returns the mdNodeDesc.
     */
    public String getMdNodeDesc()
    {
        return mdNodeDesc;
    }

    /**
     * @param mdNodeDesc The mdNodeDesc to set.
     */
    public void setMdNodeDesc(String mdNodeDesc)
    {
        this.mdNodeDesc = mdNodeDesc;
    }
}
