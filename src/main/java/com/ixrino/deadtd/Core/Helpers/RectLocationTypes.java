/*
 * Lists named anchor points on a rectangle (corners, edge midpoints, center, head) plus four map
 * corners.
 */
package com.ixrino.deadtd.Core.Helpers;

public enum RectLocationTypes {

	Default,
	Center,
	LeftCenter,
	RightCenter,
	TopLeft,
	TopCenter,
	TopRight,
	BottomLeft,
	BottomCenter,
	BottomRight,
	Head,
	
	MapTopLeft,
	MapTopRight,
	MapBottomLeft,
	MapBottomRight
	;
	
	public static final long serialVersionUID = 1L;
	
}
