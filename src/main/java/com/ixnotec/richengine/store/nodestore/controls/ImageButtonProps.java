/*
 * Extends button props with an icon description and a richer context, ImageContext, which the
 * constructor installs with the color "primary". setContext accepts either a JSON object of
 * styling keys or a bare string taken as the color. The selected keys are copied both into typed
 * ImageContext fields and into the generic property store, while other keys go only to the store.
 * setIcon parses name, alignment and position into an Icon and skips anything else.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;

public class ImageButtonProps extends ButtonProps {
    private Icon icon;

    public ImageButtonProps() {
        // Replaces the default base context; the casts in setContext rely on this field still
        // holding an ImageContext.
        this.context = new ImageContext();
        context.setColor("primary");
    }

    public Icon getIcon() {
        return icon;
    }

	@Override
	public void setContext(JsonReader jr) {
		try {
			// Comparing the token names gives the same result as comparing the JsonToken
			// constants. Any token other than an object start is read as a single color string.
			if(jr.peek().name().equals(JsonToken.BEGIN_OBJECT.name())){
				jr.beginObject();
				while(jr.hasNext()){
					String name = jr.nextName();
					switch (name) {
					// Known keys are stored twice: once in the typed field for direct getters, and
					// once through setProperty under the raw key for generic lookup.
					case ImageContext.TEXT_ALIGNMENT:
						String textAlignment = jr.nextString();
						((ImageContext)context).setTextAlignment(textAlignment);
						context.setProperty(name, textAlignment);
						break;
					case ImageContext.LABEL_COLOR:
						String titleColor = jr.nextString();
						((ImageContext)context).setLabelColor(titleColor);
						context.setProperty(name, titleColor);
						break;
					case "textColor":
						String textColor = jr.nextString();
						((ImageContext)context).setTextColor(textColor);
						context.setProperty(name, textColor);
						break;
					case "color":
						String color = jr.nextString();
						context.setColor(color);
						context.setProperty(name, color);
						break;
					// For an unknown key the reader itself goes to the context, which has to
					// consume the value before the loop's next nextName call.
					default:
						context.setProperty(name, jr);
						break;
				}
				}
				jr.endObject();
			}else {
				String color = jr.nextString();
				context.setColor(color);
			}
		
		}catch (IOException e){
		    // The IOException is only logged, so the context may hold just the keys read before
		    // the failure.
		    Log.e("@@@",e.getMessage());
        }
	}

    public void setIcon(JsonReader jr) {
        try {

            // A new Icon replaces any earlier one before parsing starts, so a failed parse still
            // leaves a fresh, partly filled icon.
            icon = new Icon();
            jr.beginObject();
            while(jr.hasNext()){
                String prop = jr.nextName();
                switch(prop){
                    case Icon.NAME:
                        icon.setName(jr.nextString());
                        break;
                    case Icon.ALIGNMENT:
                        icon.setAlignment(jr.nextString());
                        break;
                    case Icon.POSITION:
                        icon.setPosition(jr.nextString());
                        break;
                    // Unknown keys are skipped so the reader stays aligned on the next name.
                    default:
                        jr.skipValue();

                    }
                }
                jr.endObject();
            } catch(
                    IOException e)

            {
                Log.i("@@@", e.getMessage());
            }

        }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Static, so it can be built without an enclosing props object. Its key constants match the
     * JSON field names that setIcon reads.
     */
    public static class Icon {
        static final String ALIGNMENT = "align";
        static final String NAME = "name";

        static final String POSITION = "position";
        private String alignment;
        private String name;
        private String position;

        public String getAlignment() {
            return alignment;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public void setAlignment(String alignment) {
            this.alignment = alignment;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

    }


    /**
     * Inner rather than static, so each instance belongs to an ImageButtonProps instance.
     */
    public class ImageContext extends ButtonProps.Context {
        public static final String LABEL_COLOR = "titleColor";
        public static final String TEXT_ALIGNMENT = "textAlign";
        public static final String TITLE_COLOR = "textColor";
		private String labelColor;
		private String textAlignment;

		public String getLabelColor() {
			return labelColor;
		}

		public String getTextAlignment() {
			return textAlignment;
		}

		public void setLabelColor(String labelColor) {
			this.labelColor = labelColor;
		}

		public void setTextAlignment(String textAlignment) {
			this.textAlignment = textAlignment;
		}
    }
}
