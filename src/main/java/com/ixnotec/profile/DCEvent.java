/*
 * Builds a data-collection event made of typed attributes, an optional custom-variable builder and
 * an optional view id. The staged interfaces force each attribute through addName, addValue,
 * addType and addAction in that order. addAction hands back the full AttributeBuilder, where the
 * last attribute can be flagged as a unique customer id, the view id and custom variables can be
 * set, another attribute can be started, or build can be called. Engagement attributes are checked
 * against the engagement id held by the NuanMessaging singleton.
 */
package com.ixnotec.profile;

import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.profile.dcapi.Attribute;

import java.util.ArrayList;

public class DCEvent extends NuanChatInstance {

	private ArrayList<com.ixnotec.profile.dcapi.Attribute> attributes;
	private CustomVariable.CustomVariableBuilder customVariableBuilder;
	private String viewId;

	/**
	 * Exposes only the AttributeName stage, so the attribute list has an entry before any setter
	 * reads its last element.
	 */
	public static AttributeName builder() {
        return new AttributeBuilder();
    }
    public ArrayList<Attribute> getNewAttributes() {
        return attributes;
    }

	public CustomVariable.CustomVariableBuilder getVariableBuilder() {
		return this.customVariableBuilder;
	}

	public String getViewId() {
		return this.viewId;
	}

	/**
	 * Keeps the builder's list and custom-variable builder by reference, so later builder calls
	 * also change this event.
	 */
	private DCEvent(AttributeBuilder builder) {
		this.attributes = builder.newCustomAttrs;
		this.customVariableBuilder = builder.customVariableBuilder;
		this.viewId = builder.viewId;
	}

	public static class AttributeBuilder
            implements AttributeName, UniqueCustomer, AttributeValue, AttributeType, AttributeAction {

		private CustomVariable.CustomVariableBuilder customVariableBuilder;
		private ArrayList<com.ixnotec.profile.dcapi.Attribute> newCustomAttrs;
		private String viewId;

		public AttributeBuilder addAction(Action action) {
			this.newCustomAttrs.get(this.newCustomAttrs.size() - 1).setAction(action.getAction());
			return this;
		}

		public AttributeBuilder addCustomVariable(final CustomVariable.CustomVariableBuilder variableBuilder) {
			this.customVariableBuilder = variableBuilder;

			return this;
		}

		public AttributeValue addName(final String key) {
			com.ixnotec.profile.dcapi.Attribute customAttribute = new com.ixnotec.profile.dcapi.Attribute();
			customAttribute.setName(key);
			this.newCustomAttrs.add(customAttribute);

			return this;
		}

		public AttributeAction addType(final Type type) {
			this.newCustomAttrs.get(this.newCustomAttrs.size() - 1).setAttributeType(type.getType());

			// The check runs after the type is stored, so when it throws, the attribute is already
			// in the list with its type set; e.g. Type.ENGAGEMENT_ATTRIBUTE with no engagement id
			// gives an IllegalArgumentException.
			if (type == Type.ENGAGEMENT_ATTRIBUTE
                    && NuanMessaging.getInstance().getEngagementID() == null)
				throw new IllegalArgumentException("No active engagement found.");

			return this;
		}

		public AttributeType addValue(final String value) {
			this.newCustomAttrs.get(this.newCustomAttrs.size() - 1).setValue(value);

			return this;
		}

		public DCEvent build() {
			return new DCEvent(this);
		}

		/**
		 * Marks the most recently added attribute; UniqueID.YES is stored as "yes".
		 */
		public AttributeBuilder isUniqueCustomerID(UniqueID unique) {
			this.newCustomAttrs.get(this.newCustomAttrs.size() - 1).setExternalCustomerID(unique.getUnique());

			return this;
		}

		/**
		 * Protected rather than private, so code in this package or in subclasses can create a
		 * builder directly without going through the staged builder() entry.
		 */
		protected AttributeBuilder() {
			this.newCustomAttrs = new ArrayList<>();
		}

		public AttributeBuilder viewID(final String viewId) {
			this.viewId = viewId;

			return this;
		}

	}

	public interface AttributeAction {
		public AttributeBuilder addAction(Action action);
	}

	public interface AttributeValue {
		public AttributeType addValue(String value);
	}

	public interface AttributeName {
		public AttributeValue addName(String key);
	}

	public interface UniqueCustomer {
		public AttributeBuilder isUniqueCustomerID(UniqueID unique);
	}

	public interface AttributeType {
		public AttributeAction addType(Type type);
	}

	public enum Action {
		APPEND("append"),
		SET("set"),
		REMOVE("remove");

		private String action;

		private Action(final String action) {
			this.action = action;
		}

		public String getAction() {
			return this.action;
		}

	}

	public enum Type {
		ENGAGEMENT_ATTRIBUTE("engagementAttribute"),
		APPLICATION_ATTRIBUTE("applicationAttribute"),
		VISITOR_ATTRIBUTE("visitorAttribute");

		private String type;

		private Type(final String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

	}

	public enum UniqueID {
		YES("yes"),
		NO("no");

		private String unique;

		private UniqueID(final String unique) {
			this.unique = unique;
		}

		public String getUnique() {
			return this.unique;
		}

	}
}
