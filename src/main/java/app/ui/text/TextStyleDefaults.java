/*
 * Holds one shared set of size and text settings. A static initializer computes every value once
 * when the class loads, the getters hand out the dimensions, and buildTextStyle combines the font
 * values with a caller-given color into a new TextStyleSpec. All state is static final, so every
 * caller sees the same values. Font sizes, font family, letter spacing and the line setting have
 * no getters and reach callers only through buildTextStyle.
 */
package app.ui.text;

import typography.TextStyleSpec;

import fonts.ResourceIds;

import units.DpUtils;

import units.TextUnitUtils;

import paragraph.TextOption;

import alignment.Alignments;

public final class TextStyleDefaults {
   public static final TextStyleDefaults instance = new TextStyleDefaults();
   private static final float cardWidth;
   private static final float sheetHeight;
   private static final float iconSize;
   private static final float dividerWidth;
   private static final float borderWidth;
   private static final Alignments.Value textStyle;
   private static final int maxLines;
   private static final float labelSpacing;
   private static final float itemSpacing;
   private static final float titleSpacing;
   private static final long labelFontSize;
   private static final ResourceIds fontFamily;
   private static final long titleFontSize;
   private static final long letterSpacing;

   private TextStyleDefaults() {
   }

   public final float getCardWidth() {
      return cardWidth;
   }

   public final float getSheetHeight() {
      return sheetHeight;
   }

   public final float getIconSize() {
      return iconSize;
   }

   public final float getDividerWidth() {
      return dividerWidth;
   }

   public final float getBorderWidth() {
      return borderWidth;
   }

   public final Alignments.Value getTextStyle() {
      return textStyle;
   }

   public final float getLabelSpacing() {
      return labelSpacing;
   }

   public final float getItemSpacing() {
      return itemSpacing;
   }

   public final float getTitleSpacing() {
      return titleSpacing;
   }

   /**
    * Arguments reach the TextStyleSpec constructor by position only, so their order must match its
    * parameter list exactly; each call builds a fresh spec, and only the color differs between
    * calls.
    */
   public final TextStyleSpec buildTextStyle(long color) {
      return new TextStyleSpec(color, labelFontSize, fontFamily, null, null, null, null, letterSpacing, null, null, null, 0L, null, null, null, maxLines, 0, titleFontSize, null, null, null, 0, 0, null, 16613240, null);
   }

   static {
      // This block runs after instance has already been constructed, which works only because the
      // private constructor reads none of these fields.
      cardWidth = DpUtils.dp(112);
      sheetHeight = DpUtils.dp(280);
      iconSize = DpUtils.dp(48);
      dividerWidth = DpUtils.dp(3);
      borderWidth = DpUtils.dp(4);
      textStyle = Alignments.Companion.preset();
      maxLines = TextOption.Companion.standard();
      labelSpacing = DpUtils.dp(12);
      itemSpacing = DpUtils.dp(8);
      titleSpacing = DpUtils.dp(24);
      labelFontSize = TextUnitUtils.fromInt(14);
      fontFamily = ResourceIds.Companion.getDefault();
      titleFontSize = TextUnitUtils.fromInt(20);
      letterSpacing = TextUnitUtils.fromFloat(0.1F);
   }
}
