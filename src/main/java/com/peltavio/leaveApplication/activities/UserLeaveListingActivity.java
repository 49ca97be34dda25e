/*
 * A screen with no behavior of its own, all inherited from ModuleScreenActivity.
 */
package com.peltavio.leaveApplication.activities;

import com.peltavio.others.ModuleScreenActivity;

public class UserLeaveListingActivity extends ModuleScreenActivity {
}
