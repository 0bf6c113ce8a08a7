package eim.tech.social.sdk.lib.ui.widget.face;

import java.util.List;

/**
 * The recently used emojis, stored as JSON: list 1 for type-1 panels, list 2 for the recent section.
 */
public class FaceSpData {

    private List<IconFaceItem> mFaceList1;
    private List<IconFaceItem> mFaceList2;

    public FaceSpData(List<IconFaceItem> mFaceList1, List<IconFaceItem> mFaceList2) {
        this.mFaceList1 = mFaceList1;
        this.mFaceList2 = mFaceList2;
    }

    public List<IconFaceItem> getmFaceList1() {
        return mFaceList1;
    }

    public void setmFaceList1(List<IconFaceItem> mFaceList1) {
        this.mFaceList1 = mFaceList1;
    }

    public List<IconFaceItem> getmFaceList2() {
        return mFaceList2;
    }

    public void setmFaceList2(List<IconFaceItem> mFaceList2) {
        this.mFaceList2 = mFaceList2;
    }
}
