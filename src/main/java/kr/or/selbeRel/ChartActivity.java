/*
 * Declares an activity screen with no behaviour beyond Activity's own.
 */
package kr.or.selbeRel;

import android.app.Activity;

public class ChartActivity extends Activity {
}
