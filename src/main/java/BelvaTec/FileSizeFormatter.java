/*
 * Formats a byte count given as text into a 1024-based size string with up to two decimals and a
 * GB, MB, KB or Bytes suffix.
 */
package BelvaTec;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeFormatter extends BaseFunction2 implements ArrayResolver
{

	@Override
	public String evaluate(String p_iSize, String[] p_sFormat) throws DriverException
	{
		String slSize = "";
		try
		{
			// Parse or format failures, such as non-numeric text, are rethrown as a
			// DriverException carrying the original message.
			double dSize = Double.parseDouble(p_iSize);
			// Largest unit first: 1536 is below 1048576 but at least 1024, so 1536 / 1024 = 1.5
			// gives 1.5 KB, while 500 gives 500 Bytes.
			if (dSize >= 1073741824)
			{
				NumberFormat formatter = new DecimalFormat("##.##");
				slSize = formatter.format((double) dSize / 1073741824) + " GB";
			} else if (dSize >= 1048576)
			{
				NumberFormat formatter = new DecimalFormat("##.##");
				slSize = formatter.format((double) dSize / 1048576) + " MB";
			} else if (dSize >= 1024)
			{
				NumberFormat formatter = new DecimalFormat("##.##");
				slSize = formatter.format((double) dSize / 1024) + " KB";
			} else
			{
				NumberFormat formatter = new DecimalFormat("##");
				slSize = formatter.format((double) dSize) + " Bytes";
			}
		} catch (Exception e)
		{
			throw new DriverException("GetFileSize", e.getMessage());
		}
		return slSize;
	}
}
