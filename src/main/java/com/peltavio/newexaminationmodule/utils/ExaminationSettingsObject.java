package com.peltavio.newexaminationmodule.utils;

import java.io.Serializable;

/**
 * The rules of one examination, handed from the exam list to TakeExamActivity as an extra.
 */
public class ExaminationSettingsObject implements Serializable {
    private boolean showHints;
    private boolean canGoBack;
    private boolean compulsory;
    private boolean shuffle;
    private boolean allowScreenCapture;

    public boolean isShowHints() {
        return showHints;
    }

    public boolean isCanGoBack() {
        return canGoBack;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public boolean allowScreenCapture() {
        return allowScreenCapture;
    }
}
