package com.peltavio.expense;

import com.peltavio.others.ModuleScreenActivity;

/**
 * A plain ModuleScreenActivity subclass that declares nothing of its own.
 */
public class ExpenseModuleActivity extends ModuleScreenActivity {
}
