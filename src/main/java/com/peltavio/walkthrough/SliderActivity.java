package com.peltavio.walkthrough;

import com.peltavio.others.ModuleScreenActivity;

/**
 * The app's walkthrough, shown once after the first login and from the Others menu.
 */
public class SliderActivity extends ModuleScreenActivity {
}
