package com.peltavio.elm;

import com.peltavio.others.ModuleScreenActivity;

/**
 * Inherits everything from ModuleScreenActivity and adds no fields or methods.
 */
public class EmployeeLeaveManagementActivity extends ModuleScreenActivity {
}
