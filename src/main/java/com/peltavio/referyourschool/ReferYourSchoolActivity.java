/*
 * Inherits all its behaviour from ModuleScreenActivity and declares nothing itself.
 */
package com.peltavio.referyourschool;

import com.peltavio.others.ModuleScreenActivity;

public class ReferYourSchoolActivity extends ModuleScreenActivity {
}
