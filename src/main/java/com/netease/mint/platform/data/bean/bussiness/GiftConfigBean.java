package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.control.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloneable lets buildAnimationGiftConfigBean use Object.clone(). The copy gets its own
 * PreviewAnimateImgBean and names list, so this instance is left as it was.
 */
public class GiftConfigBean implements Cloneable{

    private int id;
    private PreviewAnimateImgBean preview_animate_img;
    private String thumb_img;
    private String combo_img;
    private String preview_img;
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PreviewAnimateImgBean getPreview_animate_img() {
        return preview_animate_img;
    }

    public void setPreview_animate_img(PreviewAnimateImgBean preview_animate_img) {
        this.preview_animate_img = preview_animate_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getCombo_img() {
        return combo_img;
    }

    public void setCombo_img(String combo_img) {
        this.combo_img = combo_img;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public void setPreview_img(String preview_img) {
        this.preview_img = preview_img;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns a copy whose image paths are prefixed with the resource image directory. The
     * animation names are prefixed in the copy's own list; this instance's list is not changed.
     */
    public GiftConfigBean buildAnimationGiftConfigBean(){
        GiftConfigBean bean;
        try {
            // This class implements Cloneable, so clone() does not throw here. The catch branch
            // would make the method return null.
            bean = (GiftConfigBean) clone();
            String comboImg = bean.getCombo_img();
            if (comboImg != null) {
                ResourceHelper.prepare();
                // Example: imageDir "/data/img" and "combo.png" give "/data/img/combo.png" where
                // File.separator is "/". Null paths stay null and are not prefixed.
                bean.setCombo_img(ResourceHelper.imageDir + File.separator + comboImg);
            }

            String previewImg = bean.getPreview_img();
            if (previewImg != null) {
                ResourceHelper.prepare();
                bean.setPreview_img(ResourceHelper.imageDir + File.separator + previewImg);
            }

            String thumbImg = bean.getThumb_img();
            if (thumbImg != null) {
                ResourceHelper.prepare();
                bean.setThumb_img(ResourceHelper.imageDir + File.separator + thumbImg);
            }

            // A null preview_animate_img or names list throws NullPointerException, which is not
            // caught. The copy gets its own bean and list, so a second call on the same source
            // prefixes each name only once.
            PreviewAnimateImgBean animateImg = new PreviewAnimateImgBean();
            animateImg.setCount(bean.getPreview_animate_img().getCount());
            animateImg.setNames(new ArrayList<String>(bean.getPreview_animate_img().getNames()));
            bean.setPreview_animate_img(animateImg);
            List<String> list = animateImg.getNames();
            // Order does not matter, since set() keeps the size. An empty list is left as is and
            // null entries stay null.
            for (int i = list.size() - 1; i >= 0; i--) {
                String name = list.get(i);
                if (name != null) {
                    ResourceHelper.prepare();
                    list.set(i, ResourceHelper.imageDir + File.separator + name);
                }
            }
        }catch (CloneNotSupportedException e){
            bean = null;
        }
        return bean;
    }

    @Override
    public String toString() {
        return "GiftConfigBean{" +
                "id=" + id +
                ", preview_animate_img=" + preview_animate_img +
                ", thumb_img='" + thumb_img + '\'' +
                ", combo_img='" + combo_img + '\'' +
                ", preview_img='" + preview_img + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Declares Cloneable but has no clone() override; buildAnimationGiftConfigBean copies it by hand.
     * count is never checked against names.size().
     */
    public static class PreviewAnimateImgBean implements Cloneable{

        private int count;
        private List<String> names;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<String> getNames() {
            return names;
        }

        public void setNames(List<String> names) {
            this.names = names;
        }

        @Override
        public String toString() {
            return "PreviewAnimateImgBean{" +
                    "count=" + count +
                    ", names=" + names +
                    '}';
        }
    }
}
