package com.ixnotec.richengine;

import android.text.method.LinkMovementMethod;

import com.ixnotec.richengine.jexpp.LogicalExpressionEvaluator;

/**
 * Process-wide entry to the engine's shared services: guard evaluation and the link movement
 * methods that the chat screen hands in for text widgets.
 */
public class EngineManager {

    /**
     * volatile lets the double-checked lock below hand other threads a fully constructed instance.
     */
    private static volatile EngineManager nInstance;

    private LinkMovementMethod linkMovementMethod;
    private LinkMovementMethod webViewLinkMovementMethod;

    private EngineManager() {
    }

    public static EngineManager getEngineManager() {
        if (nInstance == null) {
            synchronized (EngineManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (nInstance == null)
                    nInstance = new EngineManager();
            }
        }
        return nInstance;
    }

    /**
     * Evaluates a guard such as {@code Input_1 == "yes" && !(#limit > 3)} against the controls,
     * constants and runtime variables of the engine.
     */
    public boolean evaluateLogicalExpression(String expression, RenderingEngine renderingEngine) {
        return LogicalExpressionEvaluator.evaluate(expression, renderingEngine);
    }

    /**
     * Null until setLinkMovementMethod is called.
     */
    public LinkMovementMethod getLinkMovementMethod() {
        return linkMovementMethod;
    }

    public void setLinkMovementMethod(LinkMovementMethod linkMovementMethod) {
        this.linkMovementMethod = linkMovementMethod;
    }

    /**
     * Null until setWebViewLinkMovementMethod is called.
     */
    public LinkMovementMethod getWebViewLinkMovementMethod() {
        return webViewLinkMovementMethod;
    }

    public void setWebViewLinkMovementMethod(LinkMovementMethod webViewLinkMovementMethod) {
        this.webViewLinkMovementMethod = webViewLinkMovementMethod;
    }
}
