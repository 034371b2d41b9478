/*
 * Builds a form with author details and, when gameplay text is given, that text and an optional
 * hint. On any command it returns to whatever screen was current when the form was built.
 */
package jewel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Displays the help using a Form.
 */
public class HelpForm extends Form implements CommandListener {

	public static Command doneCommand = new Command("Done", Command.OK, 0);
	/**
	 * Captured once in the constructor, so reusing one form always returns to that same screen.
	 */
	private Displayable previousScreen;
	private Display display;

	public HelpForm(String title, String toPlay, String hint, Display display) {
		super(title);
		append(new StringItem("By: ", "Alex Sample"));
		append(new StringItem("E-mail: ", "alex.sample@mail.example"));
		if (toPlay != null) {
			append(new StringItem("To play: ", toPlay));
			// The hint is shown only together with the play text.
			if (hint != null) {
				append(new StringItem(null, hint));
			}
		}	
		addCommand(doneCommand);
		setCommandListener(this);
		this.display = display;
		previousScreen = display.getCurrent();
	}

	public void commandAction(Command c, Displayable s) {
		if (previousScreen != null) {
			display.setCurrent(previousScreen);
		}
	}
	
}
