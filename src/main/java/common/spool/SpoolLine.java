/*
 * Data holder for one ruled line, where -1 marks an unset value.
 */
package common.spool;

public class SpoolLine {

	public int LineType = -1;
	public float X1 = -1.0f, Y1 = -1.0f;
	public float X2 = -1.0f, Y2 = -1.0f;

}
