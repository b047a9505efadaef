/*
 * Base for the control props classes. It holds the shared identity and display fields (id, type,
 * label, style, size), container layout values, the attached event, validator and rendering
 * engine, visibility and enabled rules, a force-disable flag, and a BaseContext of styling
 * properties. Subclasses supply validation, reset and output text, and may replace the context
 * with a richer type in their constructors. setContext fills the context from a JSON object by
 * handing each key, together with the reader, to the context.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.Log;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.event.GuideEvent;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;
import com.ixnotec.richengine.store.nodestore.controls.utils.Validator;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

import java.io.IOException;
import java.util.HashMap;

/**
 * This can be extended by various control classes to define properties specific to that element
 */
public abstract class PropsBase {

    /**
     * Protected so subclasses can swap in their own context type. It is set in the constructor, so
     * subclass constructors already see a non-null context.
     */
    protected BaseContext context;
    private HashMap<String, String> cContext;

    private String      		  id;
    private String      		  containerAlign;
    private String      		  containerSeparator;
    private String      		  label;
    private String        		  style;
    private String        		  size;
    private GuideEvent    		  event;
    private Validator             validator;
    /**
     * Gives subclasses access to engine services, such as the constant store that RatingProps
     * reads its default from.
     */
    private RenderingEngine       engine;
    private int                   containerSize;
    private int                   containerSpace;
    private int             	  containerSeparatorSpace;
    private Visible               visible;
    private Enabled               enabled;
    private String         		  type;
    private boolean               forceDisable;

    /**
     * Name of an entry in the engine's constant store; RatingProps sets it when its default rating
     * is given as a string.
     */
    protected  String 		   constantRefName;

    public PropsBase(){
        forceDisable = false;
        // -1 marks the container size, space and separator space as not given, which is distinct
        // from an explicit 0.
        containerSize = -1;
        containerSpace = -1;
        containerSeparatorSpace = -1;
        context = new BaseContext();
     }

    /**
     * Subclasses return the result for the current input, or null when there is nothing to check;
     * RatingProps, for example, returns null without a validator.
     */
    public abstract ValidationResult executeValidation();

    public String getContainerAlign() {
        return containerAlign;
    }

    public String getContainerSeparator() {
     return containerSeparator;
    }

    public int getContainerSeparatorSpace() {
        return containerSeparatorSpace;
    }

    public int getContainerSize() {
        return containerSize;
    }

    public int getContainerSpace() {
        return containerSpace;
    }

    public BaseContext getContext(){

        return context;
    }


    public String getControlType() {
        return type;
    }

    public Enabled getEnabled() {
        return enabled;
    }

    public RenderingEngine getEngine() {
        return engine;
    }

    public GuideEvent getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    /**
     * Each subclass defines the text its control contributes, and several of them return null.
     */
    public abstract String getOutputText();

    public String getLabel() {
        return label;
    }
    public String getSize() {
        return size;
    }

    public String getStyle() {
        return style;
    }

    public Validator getValidator() {
        return validator;
    }

    public Visible getVisible(){
        return visible;
    }

    public boolean isForceDisable() {
        return forceDisable;
    }

    /**
     * Restores the control's user-facing state. Each subclass decides what that means, from
     * changing nothing to cascading into child controls.
     */
    public abstract void reset();

    public void setContainerAlign(String containerAlign) {
        this.containerAlign = containerAlign;
    }

    public void setContainerSeparator(String containerSeparator) {
	    this.containerSeparator = containerSeparator;
    }

    public void setContainerSeparatorSpace(int containerSeparatorSpace) {
	    this.containerSeparatorSpace = containerSeparatorSpace;
    }

    public void setContainerSize(int containerSize) {
        this.containerSize = containerSize;
    }

    public void setContainerSpace(int containerSpace) {
        this.containerSpace = containerSpace;
    }
    /**
     * Expects the reader at an object start. Each key, together with the reader, goes to
     * context.setProperty, which must consume the value because the loop calls nextName again. On
     * IOException the error is logged and the context keeps whatever was read before it.
     */
    public void setContext(JsonReader jr) {
        try{
            jr.beginObject();
            while (jr.hasNext()){
                String name = jr.nextName();
                context.setProperty(name, jr);
            }
            jr.endObject();

        }catch(IOException e){
            Log.e("@@@",e.getMessage());
        }
    }
    public void setControlType(String type){
        this.type = type;
    }

    public void setEnabled(Enabled enabled) {
        this.enabled = enabled;
    }

    public void setEngine(RenderingEngine engine) {
        this.engine= engine;
    }
    public void setEvent(GuideEvent event) {
        this.event = event;
    }

	public void setForceDisable(boolean forceDisable) {
		this.forceDisable = forceDisable;
	}

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setVisible(Visible visible){
        this.visible=visible;
    }
}
