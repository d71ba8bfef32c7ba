package com.nativex.monetization.mraid;

/**
 * Represents a MRAID command that is constructed and executed in JavaScript.
 * This encapsulates name, namespace, arguments and can automatically convert to script format.
 * ej. mraid.expand('url') --> '<namespace>.<command>(<args>)'
 */
class MraidJsCall 
{
	/**
	 * The JavaScript object that will invoke the command.
	 */
	private String namespace;
	
	/**
	 * The JavaScript function that will be called
	 */
	private MraidCommand command;
	
	/**
	 * The arguments to the function that is called
	 */
	private String[] arguments;
	
	/**
	 * Sets the command enum value; the namespace defaults to "mraid".
	 * IMPORTANT: the arguments should conform to what is sent to/from the MRAID ad, where Strings are enclosed in quotation marks,
	 *            and are named arguments are passed as parameterized JavaScript objects.
	 * @param command - the MraidCommand id
	 */
	MraidJsCall(MraidCommand command) {	
		// Callers can replace this with setNamespace; an empty namespace still leaves a leading
		// dot in toJavascript.
		this.namespace = "mraid";
		this.command = command;
	}
	
	/**
	 * Returns the command that is associated with this JS call
	 * @return command associated with call
	 */
	public MraidCommand getCommand() {
		return command;
	}
	
	/**
	 * Sets the command namespace of the command
	 * @param ns the command namespace (empty string if inapplicable)
	 */
	public void setNamespace(String ns) {
		this.namespace = ns;
	}
	
	/**
	 * Sets the arguments to the command
	 * @param args the command arguments (null or empty array if n/a)
	 */
	public void setArguments(String... args) {
		// The array is kept as given, so later changes by the caller show up in the output.
		this.arguments = args;
	}
	
	/**
	 * Return the arguments to the command as a comma-delimited string
	 * @return the joinedcommand arguments (empty string if n/a)
	 */
	public String joinArguments() {
		// Arguments are joined as they are, with no quoting or escaping, e.g. {"'a'", "1"} gives
		// "'a',1".
		String joinedArguments = "";
		if (arguments != null && arguments.length > 0) {
			joinedArguments = arguments[0];
			for (int i = 1; i < arguments.length; i++)
				joinedArguments += "," + arguments[i];
		}
		return joinedArguments;
	}
	
	
	/**
	 * Returns the call as a javascript url
	 * @return the javascript string
	 */
	public String toJavascript() {
		// For namespace "mraid", command "expand" and argument "'url'" this gives
		// "javascript:mraid.expand('url');".
		return "javascript:" + namespace + "." + command.getName() + "(" + joinArguments() + ");";           
	}

}
