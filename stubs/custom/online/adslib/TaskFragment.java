/* Stand-in for the ads library's request (stubs/: ads are not rebuilt): requests nothing. */
package custom.online.adslib;

import android.app.Activity;

public class TaskFragment {
    public static void StartAddRequest(Activity activity) {
    }
}
