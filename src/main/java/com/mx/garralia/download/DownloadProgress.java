/*
 * Running totals over several download rows: summed bytes, summed ranged bytes, an item count and
 * the first two names.
 */
package com.mx.garralia.download;

final class DownloadProgress
{
    String uri;
    
    String mimeType;
    
    int status;
    
	int totalBytes = 0;

	int rangeBytes = 0;

	int count = 0; // number of items
	
	String[] recentNames = new String[2];
	
	final void accumulate(String name, int bytes, int range)
	{
		totalBytes += bytes;
		// Once any call passes a range of 0 or less, rangeBytes becomes -1 and stays -1 for every
		// later call, whatever ranges follow.
		if (range > 0 && rangeBytes != -1)
			rangeBytes += range;
		else 
			// server doesn't support http ranged
			rangeBytes = -1;
		
		// Only the first two names are stored; later calls just raise count.
		if (count < 2)
		{
			recentNames[count] = name;
		}
		count++;
	}

}
