/*
 * A three-level tree model for the stroke index. A top-level BiHuaBean holds a count and a list of
 * WriteBean groups. Each WriteBean holds its own nested WriteBean list and the WordBean entries
 * listed under it. The @TreeDataType annotations tie each level to the tree item that displays it:
 * BiHuaBean to BiHuaItem, WriteBean to WriteItem, and WordBean to WordItem. Every level implements
 * Serializable, so a whole tree can be carried inside BiHuaSerializableModel.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bihua;

import com.baozi.treerecyclerview.annotation.TreeDataType;

import java.io.Serializable;
import java.util.List;

@TreeDataType(iClass = BiHuaItem.class, bindField = "type")
public class BiHuaBean implements Serializable {


    /**
     * biXings : [{"biXings":[],"no":"7","parentNo":"6","words":[{"id":"000090","pinyin":"ān","std":"2","type":"4","iText":"。"}]}]
     * count : 1
     */

    public int count;
    /**
     * These are the children of this count row. BiHuaItem.initChild turns each entry into a
     * WriteItem group and collapses it.
     */
    public List<WriteBean> biXings;

    public List<WriteBean> getBiXings() {
        return biXings;
    }

    /**
     * BiHuaItem shows this number followed by one of two string resources, chosen by whether the
     * number is greater than 1.
     */
    public int getCount() {
        return count;
    }

    public void setBiXings(List<WriteBean> biXings) {
        this.biXings = biXings;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @TreeDataType(iClass = WriteItem.class)
    public static class WriteBean implements Serializable {
        /**
         * biXings : []
         * no : 7
         * parentNo : 6
         * words : [{"id":"000090","pinyin":"ān","std":"2","type":"4","iText":"。"}]
         */

        public String no;
        /**
         * When parentNo is non-empty, WriteItem puts the parent's label in front of this group's
         * own label. When it is empty or null, the group shows only its own label.
         */
        public String parentNo;
        public List<WriteBean> biXings;
        /**
         * WriteItem turns each entry into a WordItem and shows this list's size as the group's
         * total, so the list must be non-null when the group is bound.
         */
        public List<WordBean> words;

        public List<WriteBean> getBiXings() {
            return biXings;
        }

        public String getNo() {
            return no;
        }

        public String getParentNo() {
            return parentNo;
        }

        public List<WordBean> getWords() {
            return words;
        }

        public void setBiXings(List<WriteBean> biXings) {
            this.biXings = biXings;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setParentNo(String parentNo) {
            this.parentNo = parentNo;
        }

        public void setWords(List<WordBean> words) {
            this.words = words;
        }

        /**
         * It has the same five string fields as Word plus a selection flag, so an entry can be
         * shown and marked inside the tree.
         */
        @TreeDataType(iClass = WordItem.class)
        public static class WordBean implements Serializable {
            public String id;
            public String pinyin;
            public String std;
            public String type;
            public String iText;
            /**
             * Only setSelected changes this flag, and WordItem draws a different border while it
             * is true. The field is not transient, so it is serialized with the other fields.
             */
            private boolean selected;

            public String getId() {
                return id;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getStd() {
                return std;
            }

            public String getType() {
                return type;
            }

            public String getiText() {
                return iText;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setStd(String std) {
                this.std = std;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setiText(String iText) {
                this.iText = iText;
            }
        }

    }
}
