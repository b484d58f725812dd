/*
 * Data holder for archive form configuration, nested as BuildArchivesItems holding three
 * ItemGroups, each with a list of Items whose choices are OptionItems. No field has an
 * initializer, so any level not filled in stays null and each step down may need a check. Only
 * OptionItem has setters.
 */
package com.ralvedex.doctor.Bean;

import java.util.List;

/**
 * 建档配置：editEnable 与 buildArchivesItems 下三组表单项（儿童、父母、出生信息）
 */
public class AppFileInfo {
    /**
     * No setter, so it keeps whatever value the object was filled with, false by default.
     */
    private boolean editEnable;
    private BuildArchivesItems buildArchivesItems;

    public boolean isEditEnable() {
        return editEnable;
    }

    public BuildArchivesItems getBuildArchivesItems() {
        return buildArchivesItems;
    }

    public static class BuildArchivesItems {
        private ItemGroup childInfoItems;
        private ItemGroup parentsItems;
        private ItemGroup birthItems;

        public ItemGroup getChildInfoItems() {
            return childInfoItems;
        }

        public ItemGroup getParentsItems() {
            return parentsItems;
        }

        public ItemGroup getBirthItems() {
            return birthItems;
        }
    }

    public static class ItemGroup {
        private List<Item> dataList;

        public List<Item> getDataList() {
            return dataList;
        }
    }

    /**
     * 一个表单项：id、名称、已填值、是否必填、提示语及可选项
     */
    public static class Item {
        private String id;
        private String name;
        /**
         * The value already entered for this item; null when none has been set.
         */
        private String value;
        private boolean required;
        private String warningInformation;
        private List<OptionItem> optionList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isRequired() {
            return required;
        }

        public String getWarningInformation() {
            return warningInformation;
        }

        public List<OptionItem> getOptionList() {
            return optionList;
        }
    }

    /**
     * The only type here with setters, so options can be built or changed in code.
     */
    public static class OptionItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
