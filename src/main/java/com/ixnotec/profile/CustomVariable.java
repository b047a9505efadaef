/*
 * Builds a list of custom variables, each with a name, value, action and optional persistence
 * state, and wraps the list in a CustomVariable instance. Staged interfaces fix the order for each
 * variable: addName, then addValue, then addAction, which returns the full builder. That builder
 * allows a persistence state, another addName, or build. Each setter after addName writes to the
 * variable appended last.
 */
package com.ixnotec.profile;

import com.ixnotec.chat.interfaces.NuanChatInstance;

import java.util.ArrayList;

public class CustomVariable extends NuanChatInstance {
	String viewId;

	ArrayList<com.ixnotec.profile.dcapi.CustomVariable> customVariables;

	CustomVariable(final CustomVariableBuilder builder) {
		this.customVariables = builder.newCustomVars;
	}

	/**
	 * Returning the VariableName stage means the first call must be addName, so the list is never
	 * empty when later setters index its last element.
	 */
	public static VariableName builder() {
		return new CustomVariableBuilder();
	}

	public ArrayList<com.ixnotec.profile.dcapi.CustomVariable> getCustomVariables() {
		return this.customVariables;
	}

	public static class CustomVariableBuilder implements VariableName, VariableValue, VariableAction {
		ArrayList<com.ixnotec.profile.dcapi.CustomVariable> newCustomVars;
		private String viewId;

		public CustomVariableBuilder addAction(final Action action) {
			this.newCustomVars.get(this.newCustomVars.size() - 1).setAction(action.getAction());

			return this;
		}

		public VariableValue addName(final String key) {
			com.ixnotec.profile.dcapi.CustomVariable customVariable =
			        new com.ixnotec.profile.dcapi.CustomVariable();
			customVariable.setName(key);
			this.newCustomVars.add(customVariable);
			return this;
		}

		public CustomVariableBuilder addPersistenceState(final State persistance) {
			// Stores the enum's string rather than the enum itself, e.g. State.PERSISTENT becomes
			// "persistent".
			this.newCustomVars.get(this.newCustomVars.size() - 1).setPersistence(persistance.getState());

			return this;
		}

		/**
		 * Declared to return CustomVariableBuilder, which still satisfies the VariableValue
		 * contract because the builder also implements VariableAction.
		 */
		public CustomVariableBuilder addValue(final String value) {
			this.newCustomVars.get(this.newCustomVars.size() - 1).setValue(value);

			return this;
		}

		public CustomVariable build() {
			return new CustomVariable(this);
		}

		private CustomVariableBuilder() {
			this.newCustomVars = new ArrayList<>();
		}

	}

	public enum State {
		VOLATILE("volatile"), PERSISTENT("persistent");

		private String state;

		private State(final String state) {
			this.state = state;
		}

		public String getState() {
			return this.state;
		}

	}

	public enum Action {
		APPEND("append"), SET("set"), REMOVE("remove");

		private String action;

		private Action(final String action) {
			this.action = action;
		}

		public String getAction() {
			return this.action;
		}

	}

	public interface VariableAction {
		public CustomVariableBuilder addAction(Action action);
	}

	public interface VariableValue {
		public VariableAction addValue(String value);
	}

	public interface VariableName {
		public VariableValue addName(String key);
	}

}
