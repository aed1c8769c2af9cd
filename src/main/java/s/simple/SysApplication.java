/*
 * A single shared registry collects activities as they are added and finishes all of them, in the
 * order added, when exit is called. After that the list is emptied.
 */
package s.simple;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的Activity，退出时统一关闭
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private SysApplication() {
	}

	/**
	 * Created lazily on first use; the lock makes concurrent first calls share one instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null)
			instance = new SysApplication();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared so a later exit does not finish the same activities again.
		activities.clear();
	}
}
