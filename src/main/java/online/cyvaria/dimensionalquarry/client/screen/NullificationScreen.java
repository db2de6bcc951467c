/*
 * Client screen that edits an item filter held by a NullificationMenu: a whitelist/blacklist flag
 * plus sets of item ids and tag ids. The constructor copies the menu's state into local fields.
 * Every edit from the buttons, clicks or the search box changes those copies and then calls
 * syncWithServer, which sends the full current state along with the menu's hand. The left panel
 * lists up to 100 registry items that match the search text, and the right panel lists the active
 * rules. Right-clicking an item opens a TagContextMenu whose rows toggle tag rules. While that
 * popup is open, it takes over clicks, scrolling inside it, Escape and tooltip drawing.
 */
package online.cyvaria.dimensionalquarry.client.screen;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import online.cyvaria.dimensionalquarry.menu.NullificationMenu;
import online.cyvaria.dimensionalquarry.network.NullificationUpdatePayload;

public class NullificationScreen extends AbstractContainerScreen<NullificationMenu> {

    /**
     * Flipped only by the mode button; getModeText derives the button label from it.
     */
    private boolean whitelist;
    /**
     * Full item ids as registry key strings. Being a HashSet, each rule appears once, and list
     * order is hash iteration order. The rules panel, its tooltip and its remove clicks each
     * rebuild that order from the unchanged set, so their indices agree.
     */
    private final Set<String> itemIds = new HashSet<>();
    /**
     * Tag ids are stored without a leading '#'; the '#' is added only when displayed.
     */
    private final Set<String> tagIds = new HashSet<>();

    private EditBox searchBox;
    private Button modeButton;
    private Button clearButton;
    private Button addTagButton;

    /**
     * tags holds every tag id of the item, gathered at search time; it feeds the tooltip count and
     * the right-click popup.
     */
    public record SearchResult(ItemStack stack, String itemId, List<String> tags) {}

    private final List<SearchResult> searchResults = new ArrayList<>();
    /**
     * Index of the first visible search result; rulesScroll is the same for the rules list.
     */
    private int searchScroll = 0;
    private int rulesScroll = 0;

    /**
     * Popup geometry is fixed when it is created; only scroll changes afterwards.
     */
    private static class TagContextMenu {
        final int x, y, width, height;
        final String itemName;
        final List<String> tags;
        int scroll;

        public TagContextMenu(int mouseX, int mouseY, int screenWidth, int screenHeight, String itemName, List<String> tags, Font font) {
            this.itemName = itemName;
            this.tags = new ArrayList<>(tags);
            this.scroll = 0;

            int maxTextWidth = font.width("Tags: " + itemName);
            for (String tag : tags) {
                maxTextWidth = Math.max(maxTextWidth, font.width("[✔] #" + tag) + 10);
            }
            // Width is the widest text plus 14, clamped to 130..220. A widest line of 150 gives
            // 164; one of 300 gives 220, and longer text is cut when drawn.
            this.width = Math.min(220, Math.max(130, maxTextWidth + 14));
            int visibleRows = Math.min(6, this.tags.size());
            // An 18-pixel header band, up to six 14-pixel rows and 4 pixels of bottom padding;
            // three tags give 18 + 42 + 4 = 64.
            this.height = 18 + visibleRows * 14 + 4;

            // Opens at the cursor but is pushed back to stay at least 4 pixels inside the screen.
            // On a 400-wide screen, a 164-wide menu clicked at x 300 moves to 232.
            this.x = Math.max(4, Math.min(mouseX, screenWidth - this.width - 4));
            this.y = Math.max(4, Math.min(mouseY, screenHeight - this.height - 4));
        }
    }

    /**
     * Null means no popup is open.
     */
    private TagContextMenu contextMenu = null;

    public NullificationScreen(NullificationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 250, 220);
        // The screen works on these copies; changes reach the other side only through
        // syncWithServer.
        this.whitelist = menu.isWhitelist();
        this.itemIds.addAll(menu.getItemIds());
        this.tagIds.addAll(menu.getTagIds());
    }

    @Override
    protected void init() {
        super.init();
        // Widgets are placed relative to leftPos/topPos, so init rebuilding them keeps them on the
        // panel.
        int x = this.leftPos;
        int y = this.topPos;

        this.searchBox = new EditBox(this.font, x + 10, y + 22, 130, 16, Component.literal("Search..."));
        // Each keystroke resets the result scroll and reruns the full registry search.
        this.searchBox.setResponder(this::onSearchChanged);
        this.addRenderableWidget(this.searchBox);

        // Flips the mode, relabels the button and sends the new state at once.
        this.modeButton = Button.builder(getModeText(), btn -> {
            whitelist = !whitelist;
            btn.setMessage(getModeText());
            syncWithServer();
        }).bounds(x + 145, y + 20, 95, 20).build();
        this.addRenderableWidget(this.modeButton);

        // Wipes both rule sets and the rules scroll; search results and their scroll stay as they
        // are.
        this.clearButton = Button.builder(Component.literal("Clear All").withStyle(ChatFormatting.RED), btn -> {
            itemIds.clear();
            tagIds.clear();
            rulesScroll = 0;
            syncWithServer();
        }).bounds(x + 170, y + 195, 72, 18).build();
        this.addRenderableWidget(this.clearButton);

        this.addTagButton = Button.builder(Component.literal("+ Add Tag").withStyle(ChatFormatting.AQUA), btn -> {
            addCustomTagFromSearch();
        }).bounds(x + 8, y + 195, 72, 18).build();
        this.addRenderableWidget(this.addTagButton);

        // Fills the list for the fresh, empty search box, which gives the first 100 items in
        // registry order.
        updateSearchResults("");
    }

    /**
     * An empty box or a lone '#' adds nothing; instead it pre-fills '#c:' and focuses the box so a
     * tag can be typed. Otherwise the text becomes a tag rule.
     */
    private void addCustomTagFromSearch() {
        String text = searchBox != null ? searchBox.getValue().trim() : "";
        if (text.isEmpty() || text.equals("#")) {
            if (searchBox != null) {
                searchBox.setValue("#c:");
                searchBox.setFocused(true);
            }
            return;
        }

        // '#minecraft:logs' and 'minecraft:logs' both store minecraft:logs. After an add, the box
        // is cleared, which also reruns the search with an empty query.
        String tag = text.startsWith("#") ? text.substring(1).trim() : text;
        if (!tag.isEmpty()) {
            tagIds.add(tag);
            syncWithServer();
            if (searchBox != null) {
                searchBox.setValue("");
            }
        }
    }

    private Component getModeText() {
        return whitelist ? Component.literal("Mode: WHITELIST").withStyle(ChatFormatting.GREEN) : Component.literal("Mode: BLACKLIST").withStyle(ChatFormatting.RED);
    }

    private void onSearchChanged(String query) {
        this.searchScroll = 0;
        updateSearchResults(query);
    }

    private void updateSearchResults(String query) {
        searchResults.clear();
        // The query is lowercased; display names are lowercased before comparing, and ids are
        // compared as they are.
        String q = query.trim().toLowerCase(Locale.ROOT);
        int count = 0;
        // Scans the whole item registry in its iteration order and stops once 100 matches are
        // found.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null) continue;
            String idStr = id.toString();
            ItemStack stack = new ItemStack(item);
            String name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);

            // Tags are collected for every item, matched or not, because results carry them for
            // the popup.
            boolean tagMatch = false;
            List<String> tags = new ArrayList<>();
            Holder<Item> holder = item.builtInRegistryHolder();
            for (TagKey<Item> tagKey : holder.tags().toList()) {
                String tagStr = tagKey.location().toString();
                tags.add(tagStr);
                // '#logs' matches any item with a tag whose id contains 'logs'; without the
                // leading '#', tag ids are not searched.
                if (q.startsWith("#") && tagStr.toLowerCase(Locale.ROOT).contains(q.substring(1))) {
                    tagMatch = true;
                }
            }

            if (q.isEmpty() || idStr.contains(q) || name.contains(q) || tagMatch) {
                searchResults.add(new SearchResult(stack, idStr, tags));
                // Caps the list at 100 entries, so later registry items can only be reached by
                // narrowing the query.
                if (++count >= 100) break;
            }
        }
    }

    private void syncWithServer() {
        // Sends the whole state rather than a change, as fresh list copies of both sets.
        NetworkManager.sendToServer(new NullificationUpdatePayload(this.menu.getHand(), whitelist, new ArrayList<>(itemIds), new ArrayList<>(tagIds)));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(extractor, mouseX, mouseY, partialTick);
        int x = this.leftPos, y = this.topPos;
        
        // --- 极简策略板材质 ---
        extractor.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xEE1E1E1E);
        extractor.outline(x, y, this.imageWidth, this.imageHeight, 0xFF4A4A4A);

        // --- 左侧搜索面板 ---
        extractor.fill(x + 8, y + 42, x + 142, y + 190, 0xFF141414);
        extractor.outline(x + 8, y + 42, 134, 148, 0xFF333333);

        // --- 右侧生效规则面板 ---
        extractor.fill(x + 146, y + 42, x + 242, y + 190, 0xFF141414);
        extractor.outline(x + 146, y + 42, 96, 148, 0xFF333333);

        // 渲染搜索结果项目
        int rowY = y + 46;
        // Seven rows of 20 pixels starting at y+46 end at y+186, inside the panel that ends at
        // y+190.
        int displayLimit = 7;
        for (int i = searchScroll; i < searchResults.size() && i - searchScroll < displayLimit; i++) {
            SearchResult res = searchResults.get(i);
            // Rows already chosen as item rules get a green band and green text.
            boolean isSelected = this.itemIds.contains(res.itemId());

            int itemRowY = rowY + (i - searchScroll) * 20;

            if (isSelected) {
                extractor.fill(x + 10, itemRowY - 1, x + 140, itemRowY + 18, 0x4400AA00); // 微弱的绿色选中背景
            }

            extractor.item(res.stack(), x + 12, itemRowY);
            // Names are cut to 105 pixels so they stop before the panel edge.
            String displayName = this.font.plainSubstrByWidth(res.stack().getHoverName().getString(), 105);
            extractor.text(this.font, displayName, x + 32, itemRowY + 4, isSelected ? 0xFF55FF55 : 0xFFDDDDDD, false);
        }

        // 渲染生效规则列表
        int ruleRowY = y + 46;
        // Item rules come first and tag rules second, the same order the tooltip and remove clicks
        // rebuild.
        List<String> allRules = new ArrayList<>();
        for (String id : itemIds) allRules.add("Item: " + id);
        for (String tag : tagIds) allRules.add("#" + tag);

        // Fourteen rows of 10 pixels fill the same 140-pixel height as the search list.
        int ruleLimit = 14;
        for (int i = rulesScroll; i < allRules.size() && i - rulesScroll < ruleLimit; i++) {
            String rule = allRules.get(i);
            int curY = ruleRowY + (i - rulesScroll) * 10;
            String shortRule = this.font.plainSubstrByWidth(rule, 78);
            // Only tag rules start with '#', so the prefix picks the colour.
            int color = rule.startsWith("#") ? 0xFFFFAA00 : 0xFF55FFFF;
            extractor.text(this.font, shortRule, x + 150, curY, color, false);
            // The 'x' at x+233 lies inside the x+230..x+242 strip that mouseClicked treats as
            // remove.
            extractor.text(this.font, "x", x + 233, curY, 0xFFFF5555, false);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
        extractor.text(this.font, this.title, 10, 8, 0xFFFFFFFF, false);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
        // An open popup replaces all other tooltips.
        if (contextMenu != null) {
            renderContextMenu(extractor, mouseX, mouseY);
            return;
        }
        super.extractTooltip(extractor, mouseX, mouseY);
        int x = this.leftPos, y = this.topPos;
        if (mouseX >= x + 8 && mouseX <= x + 142 && mouseY >= y + 42 && mouseY <= y + 190) {
            // Integer division maps rows. At mouseY = y+90, (44)/20 = 2 gives searchScroll + 2.
            // Truncation toward zero also maps the 4-pixel strip above the first row to row 0.
            int clickedIndex = searchScroll + (mouseY - (y + 46)) / 20;
            if (clickedIndex >= 0 && clickedIndex < searchResults.size()) {
                SearchResult res = searchResults.get(clickedIndex);
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(res.stack().getHoverName());
                tooltip.add(Component.literal(res.itemId()).withStyle(ChatFormatting.DARK_GRAY));
                if (!res.tags().isEmpty()) {
                    tooltip.add(Component.literal("Right-click to select tags (" + res.tags().size() + ")").withStyle(ChatFormatting.DARK_AQUA));
                }
                extractor.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
            }
        }
        // The hover area stops at x+230, so the remove column shows no tooltip. The tooltip shows
        // the full rule text that the panel cuts to 78 pixels.
        if (mouseX >= x + 146 && mouseX <= x + 230 && mouseY >= y + 42 && mouseY <= y + 190) {
            List<String> allRules = new ArrayList<>();
            for (String id : itemIds) allRules.add("Item: " + id);
            for (String tag : tagIds) allRules.add("#" + tag);
            int clickedIndex = rulesScroll + (mouseY - (y + 46)) / 10;
            if (clickedIndex >= 0 && clickedIndex < allRules.size()) {
                extractor.setComponentTooltipForNextFrame(this.font, List.of(Component.literal(allRules.get(clickedIndex))), mouseX, mouseY);
            }
        }
    }

    private void renderContextMenu(GuiGraphicsExtractor extractor, int mouseX, int mouseY) {
        if (contextMenu == null) return;
        int cx = contextMenu.x, cy = contextMenu.y;
        int cw = contextMenu.width, ch = contextMenu.height;

        // A black frame one pixel wider is drawn first, and the body is drawn over it.
        extractor.fill(cx - 1, cy - 1, cx + cw + 1, cy + ch + 1, 0xFF000000);
        extractor.fill(cx, cy, cx + cw, cy + ch, 0xF0181818);
        extractor.outline(cx, cy, cw, ch, 0xFF555555);

        String header = this.font.plainSubstrByWidth("Tags: " + contextMenu.itemName, cw - 10);
        extractor.text(this.font, header, cx + 5, cy + 5, 0xFF55FFFF, false);
        extractor.fill(cx + 2, cy + 17, cx + cw - 2, cy + 18, 0xFF444444);

        int visibleRows = Math.min(6, contextMenu.tags.size());
        for (int k = 0; k < visibleRows; k++) {
            int tagIndex = contextMenu.scroll + k;
            if (tagIndex >= contextMenu.tags.size()) break;
            String tag = contextMenu.tags.get(tagIndex);
            // Check marks read tagIds on every frame, so a toggle shows immediately.
            boolean isSelected = tagIds.contains(tag);
            int rowY = cy + 19 + k * 14;
            // The half-open row range gives each boundary pixel to only one row.
            boolean isHover = mouseX >= cx + 2 && mouseX <= cx + cw - 2 && mouseY >= rowY && mouseY < rowY + 14;
            if (isHover) { extractor.fill(cx + 2, rowY, cx + cw - 2, rowY + 14, 0x44FFFFFF); }
            String check = isSelected ? "[✔] " : "[ ] ";
            int checkColor = isSelected ? 0xFF55FF55 : 0xFF777777;
            extractor.text(this.font, check, cx + 5, rowY + 3, checkColor, false);
            String tagDisplay = this.font.plainSubstrByWidth("#" + tag, cw - 32);
            int textColor = isSelected ? 0xFFFFAA00 : (isHover ? 0xFFFFFFFF : 0xFFCCCCCC);
            extractor.text(this.font, tagDisplay, cx + 24, rowY + 3, textColor, false);
        }
        if (contextMenu.tags.size() > 6) {
            int trackY = cy + 19, trackHeight = visibleRows * 14, maxScroll = contextMenu.tags.size() - 6;
            // With 12 tags, the 84-pixel track gets a 42-pixel thumb. maxScroll is 6, so scroll 3
            // puts the thumb 21 pixels down.
            int thumbHeight = Math.max(8, trackHeight * 6 / contextMenu.tags.size());
            int thumbY = trackY + (trackHeight - thumbHeight) * contextMenu.scroll / maxScroll;
            extractor.fill(cx + cw - 5, trackY, cx + cw - 2, trackY + trackHeight, 0xFF222222);
            extractor.fill(cx + cw - 5, thumbY, cx + cw - 2, thumbY + thumbHeight, 0xFF888888);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
        double mouseX = mouseButtonEvent.x(), mouseY = mouseButtonEvent.y();
        // While the popup is open, every click is consumed.
        if (contextMenu != null) {
            int cx = contextMenu.x, cy = contextMenu.y, cw = contextMenu.width, ch = contextMenu.height;
            // A click outside the popup only closes it; it does not also act on the panel below.
            if (mouseX >= cx && mouseX <= cx + cw && mouseY >= cy && mouseY <= cy + ch) {
                if (mouseButtonEvent.button() == 0) {
                    // Offset from the first row. A click at cy+50 gives 31/14 = 2, which is the
                    // tag at scroll + 2.
                    int relativeY = (int) (mouseY - (cy + 19));
                    if (relativeY >= 0) {
                        int clickedRow = contextMenu.scroll + relativeY / 14;
                        // The bottom padding lies below the sixth row; no hidden tag is toggled.
                        if (clickedRow >= 0 && clickedRow < contextMenu.tags.size() && relativeY / 14 < 6) {
                            String clickedTag = contextMenu.tags.get(clickedRow);
                            if (tagIds.contains(clickedTag)) { tagIds.remove(clickedTag); }
                            else { tagIds.add(clickedTag); }
                            syncWithServer();
                            return true;
                        }
                    }
                }
                return true;
            } else { contextMenu = null; return true; }
        }
        int x = this.leftPos, y = this.topPos;
        if (mouseButtonEvent.button() == 0) {
            if (mouseX >= x + 8 && mouseX <= x + 142 && mouseY >= y + 42 && mouseY <= y + 190) {
                // The double division is cast toward zero. A click at y+44 gives -0.1, which
                // becomes row 0, the same as in the tooltip math.
                int clickedIndex = searchScroll + (int)((mouseY - (y + 46)) / 20);
                // Only the seven shown rows count; the strip below them holds no result.
                if (clickedIndex >= 0 && clickedIndex < searchResults.size() && clickedIndex < searchScroll + 7) {
                    SearchResult res = searchResults.get(clickedIndex);
                    // Clicking a result toggles its item rule on or off, then sends the state.
                    if (itemIds.contains(res.itemId())) { itemIds.remove(res.itemId()); }
                    else { itemIds.add(res.itemId()); }
                    syncWithServer();
                    return true;
                }
            }
            // The narrow strip under the 'x' marks removes the rule on that row.
            if (mouseX >= x + 230 && mouseX <= x + 242 && mouseY >= y + 42 && mouseY <= y + 190) {
                // Copies of the sets iterated in the same order as the drawn list, so clickedIndex
                // maps to the drawn row.
                List<String> allItemIds = new ArrayList<>(itemIds);
                List<String> allTagIds = new ArrayList<>(tagIds);
                int totalRules = allItemIds.size() + allTagIds.size();
                int clickedIndex = rulesScroll + (int)((mouseY - (y + 46)) / 10);
                // Only the fourteen shown rows count; the strip below them removes nothing.
                if (clickedIndex >= 0 && clickedIndex < totalRules && clickedIndex < rulesScroll + 14) {
                    // With 3 item rules and 2 tag rules, index 4 falls past the items and removes
                    // tag index 4 - 3 = 1.
                    if (clickedIndex < allItemIds.size()) { itemIds.remove(allItemIds.get(clickedIndex)); }
                    else { tagIds.remove(allTagIds.get(clickedIndex - allItemIds.size())); }
                    syncWithServer();
                    return true;
                }
            }
        } else if (mouseButtonEvent.button() == 1) {
            // Right-click uses the same row math. An item with no tags opens nothing, and the
            // click falls through to super.
            if (mouseX >= x + 8 && mouseX <= x + 142 && mouseY >= y + 42 && mouseY <= y + 190) {
                int clickedIndex = searchScroll + (int)((mouseY - (y + 46)) / 20);
                if (clickedIndex >= 0 && clickedIndex < searchResults.size() && clickedIndex < searchScroll + 7) {
                    SearchResult res = searchResults.get(clickedIndex);
                    if (!res.tags().isEmpty()) {
                        // The popup is positioned against the whole screen, not the panel, so it
                        // may extend beyond the panel.
                        contextMenu = new TagContextMenu((int) mouseX, (int) mouseY, this.width, this.height, res.stack().getHoverName().getString(), res.tags(), this.font);
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mouseButtonEvent, isDoubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (contextMenu != null) {
            int cx = contextMenu.x, cy = contextMenu.y, cw = contextMenu.width, ch = contextMenu.height;
            // Only scrolling over the popup moves it; elsewhere the panels still scroll while it
            // stays open.
            if (mouseX >= cx && mouseX <= cx + cw && mouseY >= cy && mouseY <= cy + ch) {
                int maxScroll = Math.max(0, contextMenu.tags.size() - 6);
                // Positive scrollY moves toward the first tag. With 10 tags, scroll is clamped to
                // 0..4.
                contextMenu.scroll = Math.max(0, Math.min(maxScroll, contextMenu.scroll - (int)scrollY));
                return true;
            }
        }
        int x = this.leftPos, y = this.topPos;
        // Any height within the search column's width counts. With 100 results, searchScroll is
        // clamped to 0..93.
        if (mouseX >= x + 8 && mouseX <= x + 142) {
            this.searchScroll = Math.max(0, Math.min(Math.max(0, searchResults.size() - 7), this.searchScroll - (int) scrollY));
            return true;
        }
        if (mouseX >= x + 146 && mouseX <= x + 242) {
            int totalRules = itemIds.size() + tagIds.size();
            // The rules list scrolls the same way, with 14 visible rows; 20 rules allow 0..6.
            this.rulesScroll = Math.max(0, Math.min(Math.max(0, totalRules - 14), this.rulesScroll - (int) scrollY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        // With the popup open, Escape closes only the popup and leaves the screen open.
        if (contextMenu != null && keyEvent.isEscape()) {
            contextMenu = null;
            return true;
        }
        if (searchBox != null && searchBox.isFocused() && searchBox.isVisible()) {
            // Either of these two key codes adds the box text as a tag rule, but only when the
            // text is non-empty; with empty text, the key goes to the box.
            if ((keyEvent.key() == 257 || keyEvent.key() == 335) && !searchBox.getValue().trim().isEmpty()) {
                addCustomTagFromSearch();
                return true;
            }
            if (searchBox.keyPressed(keyEvent)) return true;
            // While the box is focused, every key other than Escape is consumed here; only Escape
            // reaches super.
            if (!keyEvent.isEscape()) return true;
        }
        return super.keyPressed(keyEvent);
    }
}
