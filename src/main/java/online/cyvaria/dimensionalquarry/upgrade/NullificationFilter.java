/*
 * Decides whether a mined item stack is destroyed. It checks the item's registry ID against a set
 * of item IDs and the item's tags against a set of tag IDs, and in whitelist mode it inverts that
 * result. Add and remove trim and lowercase their input, and tag entries also lose one leading
 * "#", so remove finds exactly what add stored. An empty filter voids nothing in either mode. save
 * writes the mode and both sets as NBT lists, and load clears the filter and then feeds each
 * stored string back through the same normalizing add methods.
 */
package online.cyvaria.dimensionalquarry.upgrade;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 虚空过滤器（黑白名单）。
 *
 * 支持两种过滤模式：
 * - **黑名单模式**（默认）：物品匹配过滤器 -> 直接虚空销毁
 * - **白名单模式**：物品未匹配过滤器 -> 虚空销毁
 *
 * 过滤规则支持：
 * - 物品 ID：如 "minecraft:cobblestone"
 * - 标签：如 "c:ores" 或 "forge:tools"
 */
public class NullificationFilter {

    /** 是否为白名单模式 */
    private boolean whitelist = false;

    /** 过滤物品 ID 列表 */
    private final Set<String> itemIds = new HashSet<>();

    /** 过滤标签列表（添加时去掉开头的 #） */
    private final Set<String> tagIds = new HashSet<>();

    public boolean isWhitelist() {
        return whitelist;
    }

    public void setWhitelist(boolean whitelist) {
        this.whitelist = whitelist;
    }

    /**
     * Returns a read-only view, so callers cannot add entries that skip the trimming and
     * lowercasing in addItemId.
     */
    public Set<String> getItemIds() {
        return Collections.unmodifiableSet(itemIds);
    }

    public Set<String> getTagIds() {
        return Collections.unmodifiableSet(tagIds);
    }

    public void addItemId(String itemId) {
        if (itemId != null && !itemId.isBlank()) {
            // Trimming and lowercasing make " Minecraft:Stone " and "minecraft:stone" the same
            // entry; null or blank input is dropped.
            itemIds.add(itemId.trim().toLowerCase());
        }
    }

    public void removeItemId(String itemId) {
        if (itemId != null) {
            itemIds.remove(itemId.trim().toLowerCase());
        }
    }

    public void addTagId(String tagId) {
        if (tagId != null && !tagId.isBlank()) {
            String clean = tagId.trim().toLowerCase();
            // Only a single leading "#" is removed, so "#c:ores" is stored as "c:ores".
            if (clean.startsWith("#")) {
                clean = clean.substring(1);
            }
            tagIds.add(clean);
        }
    }

    /**
     * Applies the same normalization as addTagId; without it, removing "#C:Ores" would miss the
     * stored "c:ores".
     */
    public void removeTagId(String tagId) {
        if (tagId != null) {
            String clean = tagId.trim().toLowerCase();
            if (clean.startsWith("#")) {
                clean = clean.substring(1);
            }
            tagIds.remove(clean);
        }
    }

    public void clear() {
        itemIds.clear();
        tagIds.clear();
    }

    public boolean isEmpty() {
        return itemIds.isEmpty() && tagIds.isEmpty();
    }

    /**
     * 判断一个物品是否需要虚空销毁。
     *
     * @param stack 物品堆栈
     * @return 如果应被销毁返回 true
     */
    public boolean shouldVoid(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        // Without this guard, whitelist mode with no entries would void every item, because
        // nothing would match.
        if (isEmpty()) {
            return false;
        }

        // Worked example: in whitelist mode with "minecraft:diamond", a diamond matches and
        // returns false (kept), while cobblestone does not match and returns true (voided).
        boolean matches = matches(stack);
        if (whitelist) {
            return !matches;
        }
        return matches;
    }

    public boolean matches(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        // 匹配物品 ID
        Identifier itemLoc = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The identifier's string form is "namespace:path", the same form the stored item IDs are
        // compared in.
        if (itemLoc != null && itemIds.contains(itemLoc.toString())) {
            return true;
        }

        // 匹配标签
        if (!tagIds.isEmpty()) {
            for (String tagId : tagIds) {
                // Entries that do not parse as an identifier yield null and are skipped rather
                // than throwing; every entry is parsed again on each call.
                Identifier tagLoc = Identifier.tryParse(tagId);
                if (tagLoc != null) {
                    TagKey<Item> tagKey = TagKey.create(Registries.ITEM, tagLoc);
                    if (stack.is(tagKey)) {
                        return true;
                    }
                }
            }
            // 同时将物品自身所有标签的字符串与过滤列表比对
            Holder<Item> holder = stack.typeHolder();
            // A second check by plain string equality between each tag name the item's holder
            // reports and the stored tag entries.
            for (TagKey<Item> tagKey : holder.tags().toList()) {
                if (tagIds.contains(tagKey.location().toString())) {
                    return true;
                }
            }
        }

        return false;
    }

    public CompoundTag save(CompoundTag tag) {
        // The keys "Whitelist", "ItemIds" and "TagIds" must stay in step with load.
        tag.putBoolean("Whitelist", whitelist);

        ListTag itemList = new ListTag();
        for (String id : itemIds) {
            itemList.add(StringTag.valueOf(id));
        }
        tag.put("ItemIds", itemList);

        ListTag tagList = new ListTag();
        for (String t : tagIds) {
            tagList.add(StringTag.valueOf(t));
        }
        tag.put("TagIds", tagList);

        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first stops old entries from surviving the load; the whitelist flag, however,
        // keeps its previous value when the key is absent.
        clear();

        if (tag.contains("Whitelist")) {
            whitelist = tag.getBooleanOr("Whitelist", false);
        }

        if (tag.contains("ItemIds")) {
            ListTag itemList = tag.getListOrEmpty("ItemIds");
            for (int i = 0; i < itemList.size(); i++) {
                // A non-string element reads as "", which addItemId ignores as blank.
                addItemId(itemList.getStringOr(i, ""));
            }
        }

        if (tag.contains("TagIds")) {
            ListTag tagList = tag.getListOrEmpty("TagIds");
            for (int i = 0; i < tagList.size(); i++) {
                addTagId(tagList.getStringOr(i, ""));
            }
        }
    }
}
