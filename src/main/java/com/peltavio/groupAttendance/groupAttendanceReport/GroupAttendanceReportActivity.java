/*
 * A report screen with no behavior of its own, all inherited from ModuleScreenActivity.
 */
package com.peltavio.groupAttendance.groupAttendanceReport;

import com.peltavio.others.ModuleScreenActivity;

public class GroupAttendanceReportActivity extends ModuleScreenActivity {
}
