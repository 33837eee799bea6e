package app.map.task.service;

public class IdFilter
{
	/**
	 * Filled by contains with the ids of the current city's UserNotificationMenu items.
	 */
	public static int[] allowedIds = new int[] { };

	public static boolean contains(int id)
	{
		allowedIds = menuIds(app.map.AppState.instance == null ? null : app.map.AppState.instance.getCurrentCity());
		for (int allowedId : allowedIds)
		{
			if (allowedId == id)
			{
				return true;
			}
		}

		return false;
	}

	/** The notification services of the city: the ids of its UserNotificationMenu items. */
	static int[] menuIds(app.data.Region city)
	{
		java.util.ArrayList<Integer> ids = new java.util.ArrayList<Integer>();
		if (city != null && city.findSource("UserNotificationMenu") != null)
			for (app.data.Region.Source.Param item : city.findSource("UserNotificationMenu").getParams())
				try {
					if (item.getKey().equals("UserNotificationItem"))
						ids.add(new app.usernotification.LineDescriptor(item).parse().id);
				} catch (org.json.JSONException e) {
				}
		int[] out = new int[ids.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = ids.get(i);
		return out;
	}
}
