/*
 * Declares nothing of its own and takes all behaviour from ModuleScreenActivity.
 */
package com.peltavio.staffManagement;

import com.peltavio.others.ModuleScreenActivity;

public class DayLoggerActivity extends ModuleScreenActivity {
}
