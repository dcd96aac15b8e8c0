/*
 * Computes the point at a given angle on a circle and keeps it in two fields, which getPosX and
 * getPosY return until the next calculation replaces them. Angles are in degrees with y growing
 * downward, as on an Android canvas, so increasing angles turn clockwise on screen.
 */
package com.rennevan.chinaweathertv.widget;

public class XChartCalc {

	private float posX = 0;
	private float posY = 0;
	
	public XChartCalc() {
	}
	
	/**
	 * Every branch works out to cirX + radius*cos(angle) and cirY + radius*sin(angle), using the
	 * angle's offset from the nearest horizontal axis: 120 degrees uses 60, giving cirX -
	 * radius*0.5 and cirY + radius*0.866.
	 */
	public void CalcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle)
	{
		float arcAngle = (float) (Math.PI * cirAngle / 180.0);
		if(cirAngle<90)
		{
			posX = cirX + radius * (float) Math.cos(arcAngle);
			posY = cirY + radius * (float) Math.sin(arcAngle);
		}
		else if(cirAngle == 90)
		{
			posX = cirX;
			posY = cirY + radius;
		}
		else if(cirAngle > 90 && cirAngle < 180)
		{
			arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
			posX = cirX - radius * (float) Math.cos(arcAngle);
			posY = cirY + radius * (float) Math.sin(arcAngle);
		}
		else if(cirAngle == 180)
		{
			posX = cirX - radius;
			posY = cirY;
		}
		else if(cirAngle > 180 && cirAngle < 270)
		{
			arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
			posX = cirX - radius * (float) Math.cos(arcAngle);
			posY = cirY - radius * (float) Math.sin(arcAngle);
		}
		else if(cirAngle == 270)
		{
			posX = cirX;
			posY = cirY - radius;
		}
		else
		{
			// Handles angles above 270 by reflecting against 360.
			arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
			posX = cirX + radius * (float) Math.cos(arcAngle);
			posY = cirY - radius * (float) Math.sin(arcAngle);
		}
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

}
