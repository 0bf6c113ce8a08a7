// Stand-in for the TextBannerView library (not served): the tap callback of TextBannerView.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
