/*
 * Holds the text for a native ad (title, subtitle, tags, button text and click mode) as public
 * mutable fields with setters, and serves four of them through the AdTextInfo getters. clickMode
 * and buttonText start as "default", while title, tags and subtitle stay null until set.
 */
package ad.view;

import com.jd.ad.sdk.core.nativead.AdTextInfo;

import java.util.List;

/**
 * 这是一个文本配置类。
 */
public class AdTextConfig implements AdTextInfo {

    /**
     * 点击模式
     */
    public String clickMode = "default";
    /**
     * 按钮文本
     */
    public String buttonText = "default";
    /**
     * 标题
     */
    public String title;
    /**
     * 标签
     */
    public List<String> tags;
    /**
     * 副标题
     */
    public String subtitle;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String str) {
        title = str;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    public void setSubtitle(String str) {
        subtitle = str;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getTags.
     */
    public void setTags(List<String> list) {
        tags = list;
    }

    @Override
    public String getClickMode() {
        return clickMode;
    }

    public void setClickMode(String str) {
        clickMode = str;
    }

    public void setButtonText(String str) {
        buttonText = str;
    }

}
