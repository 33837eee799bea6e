package app.map.task.service;

public class IdFilter
{
	/**
	 * Empty by default, so contains returns false for every id until this array is replaced.
	 */
	public static int[] allowedIds = new int[] { };

	public static boolean contains(int id)
	{
		for (int allowedId : allowedIds)
		{
			if (allowedId == id)
			{
				return true;
			}
		}

		return false;
	}
}
