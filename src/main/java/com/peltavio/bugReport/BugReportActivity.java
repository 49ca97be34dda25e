/*
 * Screen for bug reports that declares no members of its own and takes all its behavior from
 * ModuleScreenActivity.
 */
package com.peltavio.bugReport;

import com.peltavio.others.ModuleScreenActivity;

public class BugReportActivity extends ModuleScreenActivity {
}
