/*
 * A directed edge between two node ids; DrawMap.calcLines sets its start and end pixel points,
 * which stay null until then.
 */
package com.pribedex.engine.util.draw2;

import java.awt.Point;

/**
 * 线条信息
 * 从开始点到结束点连线
 *
 */
public class Line {
	
	private String sourceId;
	private String targetId;
	
	private Point start;
	private Point end;
	
	public Line(String source, String target){
		this.sourceId = source;
		this.targetId = target;
	}
	
	public String getSourceNodeId(){
		return this.sourceId;
	}
	
	public String getTargetNodeId(){
		return this.targetId;
	}

	void setStartPoint(Point start) {
		this.start = start;
	}

	void setEndPoint(Point end) {
		this.end = end;
	}
	
	public Point getStartPoint(){
		return this.start;
	}
	
	public Point getEndPoint(){
		return this.end;
	}
}
