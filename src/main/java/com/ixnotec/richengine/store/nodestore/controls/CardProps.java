/*
 * Describes one card: title, subtitle, body text, header, style, a selected flag, a size, buttons,
 * and an optional image, column set and list group. CardImage is an inner class bound to its card.
 * When it has no size of its own, it takes one from the card's size at a 1.33 width-to-height
 * ratio. Its setCardProperty records every raw key and value and turns height, width and align
 * into typed fields. Context lists the style keys a card context may carry.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardProps extends PropsBase {

    /**
     * Never null; setButtonProperty appends to it, so buttons keep the order they were added in.
     */
    private List<ButtonProps> cardButtons = new ArrayList<>();
    private CardImage cardImage;
    private ColumnSetProps columnSetProperty;
    private ListGroupProps listGroupProperty;
    private String cardTitle, cardSubTitle, cardText, header, style;
    /**
     * Null until setCardSize is called; CardImage.getSize reads it to build its fallback size.
     */
    private Size cardSize;
    private boolean selected;

    public List<ButtonProps> getCardButtons() {
        return cardButtons;
    }

    public CardImage getCardImage() {
        return cardImage;
    }

    public Size getCardSize() {
        return cardSize;
    }

    public String getCardSubTitle() {
        return cardSubTitle;
    }

    public String getCardText() {
        return cardText;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public ColumnSetProps getColumnSetProperty() {
        return columnSetProperty;
    }

    public String getHeader() {
        return header;
    }

    public ListGroupProps getListGroupProperty() {
        return listGroupProperty;
    }

    @Override
    public String getStyle() {
        return style;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Adds one button per call, so passing the same object twice lists it twice.
     */
    public void setButtonProperty(ButtonProps buttonProperty) {
        this.cardButtons.add(buttonProperty);
    }

    public void setCardImage(CardImage cardImage) {
        this.cardImage = cardImage;
    }

    public void setCardSize(Size cardSize) {
        this.cardSize = cardSize;
    }

    public void setCardSubTitle(String cardSubTitle) {
        this.cardSubTitle = cardSubTitle;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setColumnSetProperty(ColumnSetProps columnSetProperty) {
        this.columnSetProperty = columnSetProperty;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setListGroupProperty(ListGroupProps listGroupProperty) {
        this.listGroupProperty = listGroupProperty;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public void reset() {

    }
    @Override
    public String getOutputText() {
        return null;
    }

    /**
     * Non-static so that it can read the enclosing card's cardSize. imageProperties keeps every
     * key as text, while size, alignment, position, source and spaceAround are the typed values
     * the getters return.
     */
    public class CardImage{

        /**
         * Holds every raw value, so hasCardProperty and getCardProperty also see keys that the
         * switch ignores.
         */
        private Map<String, String> imageProperties = new HashMap<>();
        private String position, source, alignment;
        private Size size;
        private boolean spaceAround;


        public String getAlignment() {
            return alignment;
        }

        public String getCardProperty(String property) {
            return imageProperties.get(property);
        }

        public String getPosition() {
            return position;
        }

        /**
         * Builds a size on first call when none was set. Width copies the card width, and height
         * is width / 1.33 truncated, so a card 400 wide gives 400 x 300. The result is kept, so
         * later card size changes do not reach the image. If neither the image nor the card has a
         * size, it returns null.
         */
        public Size getSize() {
            if(size==null && cardSize!=null) {
                size = new Size();
                size.setWidth(cardSize.getWidth());
                size.setHeight((int) (size.getWidth() / 1.33));
            }
            return size;
        }

        public String getSource() {
            return source;
        }

        public boolean hasCardProperty(String property) {
            return imageProperties.containsKey(property);
        }

        public boolean isSpaceAround() {
            return spaceAround;
        }

        /**
         * height and width must hold integer text, or Integer.parseInt throws
         * NumberFormatException before the value is stored.
         */
        public void setCardProperty(String property, String value) {
           switch (property){
                // Replaces any height, including one that was derived from width.
                case "height":
                    int height = Integer.parseInt(value);
                    if(size == null) {
                        size = new Size();
                    }
                   size.setHeight(height);
                   break;
                case "width":
                    // Height is derived only when no size exists yet; "266" gives height 200.
                    // Order matters: setting width then height keeps the explicit height, and
                    // setting height then width keeps that height with none derived.
                    int width =  Integer.parseInt(value);
                    if(size == null) {
                        size = new Size();
                        size.setHeight((int)(width/1.33));
                    }
                    size.setWidth(width);
                    break;
               // Only align is copied to a typed field; any other key lives only in the map.
               case "align":
                   this.alignment = value;
                   break;
           }
            // Stored after the switch, so a failed parse leaves the map unchanged.
            imageProperties.put(property, value);
        }
        public void setPosition(String position) {
            this.position = position;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setSpaceAround(boolean spaceAround) {
            this.spaceAround = spaceAround;
        }

        /**
         * Names the position strings, though setPosition accepts any string.
         */
        public final class Position {
           public static final String LEFT = "left";
           public static final String BOTTOM = "bottom";
           public static final String TOP = "top";
           public static final String RIGHT = "right";
           public static final String CENTER = "center";
           public static final String OVERLAY = "overlay";

        }
    }

    /**
     * Keys a card context may carry. Several, such as "color", "title" and "text", are shorter
     * than their constant names.
     */
    public static final class Context extends BaseContext {
        public static final String TEXT_ALIGNMENT = "cardTextAlignment";
        public static final String CARD_BACKGROUND_COLOR = "color";
        public static final String BOTTOM_SEPARATOR = "bottomSeparator";
        public static final String CARD_BORDER_RADIUS = "cardBorderRadius";
        public static final String CARD_BORDER_COLOR = "cardBorder";
        public static final String CARD_SUBTITLE_PADDING = "cardSubTitlePadding";
        public static final String CARD_TEXT_PADDING = "cardTextPadding";
        public static final String CARD_PADDING = "cardPadding";
        public static final String CARD_SELECTED_BORDER = "cardSelectedBorder";
        public static final String CARD_TITLE_PADDING = "cardTitlePadding";
        public static final String HEADER_TEXT_COLOR = "header";
        public static final String TITLE_COLOR = "title";
        public static final String SUBTITLE_COLOR = "subTitle";
        public static final String BODY_TEXT_COLOR = "text";
        public static final String HEADER_BACKGROUND_COLOR = "headerBackground";
        public static final String SUB_TITLE_STYLE = "subTitleStyle";
        public static final String TEXT_STYLE = "textStyle";
        public static final String TEXT_SIZE = "textSize";
        public static final String SUB_TITLE_SIZE = "subTitleSize";
        public static final String TITLE_STYLE = "titleStyle";
        public static final String TITLE_SIZE = "titleSize";
        public static final String TITLE_ALIGNMENT = "cardTitleAlignment";
        public static final String SUB_TITLE_ALIGNMENT = "cardSubTitleAlignment";
        public static final String TITLE_MAX_LINE = "titleMaxLine";
        public static final String TEXT_MAX_LINE = "textMaxLine";
    }
}
