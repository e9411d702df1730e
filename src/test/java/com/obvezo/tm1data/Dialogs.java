package com.obvezo.tm1data;

import com.obvezo.host.HostLauncher;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.Assert.fail;

/**
 * Test helper: opens nodes through HostLauncher and drives their dialogs as a user would.
 */
public class Dialogs {

	public static final String PM_HOST = "http://localhost:9510/pmhub/pm";

	public interface Action {
		void run() throws Exception;
	}

	public static SwingFeatureUI open(String node, String app, String model, String nodeFile) throws Exception {
		return onEdt(() -> HostLauncher.open(node, app, model, null, nodeFile));
	}

	/** Runs on the event thread and waits for the answer. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		// Already on the event thread, so call directly: invokeAndWait throws when called from
		// there.
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				// Carried back and rethrown on the calling thread, so the caller sees the original
				// exception rather than a wrapped one.
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Waits, up to ten seconds, until the condition (checked on the event thread) holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 200 checks 50 ms apart give the ten seconds: 200 × 50 ms = 10 000 ms, plus the time the
		// checks take.
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("Timed out waiting for " + what);
	}

	/** Waits for a shown dialog with the title. */
	public static Dialog window(String title) throws Exception {
		AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor("window " + title, () -> {
			for (Window window : Window.getWindows()) {
				// Only shown dialogs count, so a hidden or disposed one with the same title is
				// passed over.
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
					found.set((Dialog) window);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** @return the first component of the type whose name or text is the given one (any, for null) */
	public static <T extends Component> T find(Container root, Class<T> type, String nameOrText) {
		for (Component child : root.getComponents()) {
			// A component matches by name, and a button also by its text. The search is
			// depth-first, so the first match in component order wins.
			if (type.isInstance(child) && (nameOrText == null || nameOrText.equals(child.getName())
					|| child instanceof AbstractButton && nameOrText.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, nameOrText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text components below the root, in order. */
	public static List<JTextComponent> texts(Container root) {
		List<JTextComponent> texts = new ArrayList<JTextComponent>();
		for (Component child : root.getComponents()) {
			// A text component's own children are not searched.
			if (child instanceof JTextComponent) {
				texts.add((JTextComponent) child);
			} else if (child instanceof Container) {
				texts.addAll(texts((Container) child));
			}
		}
		return texts;
	}

	/** Clicks the button on the event thread without waiting (it may open a modal dialog). */
	public static void click(Container root, String nameOrText) {
		AbstractButton button = find(root, AbstractButton.class, nameOrText);
		// invokeLater rather than onEdt, since a click that opens a modal dialog would block the
		// caller until it closed.
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** The message of the option pane shown in a dialog with the title; the dialog is closed. */
	public static String message(String title) throws Exception {
		Dialog dialog = window(title);
		String message = (String) find(dialog, JOptionPane.class, null).getMessage();
		click(dialog, "OK");
		return message;
	}

	/** Reads a resource of the classpath. */
	public static String read(String resource) {
		// The \A delimiter makes the whole stream one token; an empty resource makes next() throw.
		return new Scanner(Dialogs.class.getResourceAsStream(resource), "UTF-8").useDelimiter("\\A").next();
	}

	/** The node's properties as OK printed them (JSON). */
	public static String savedNode(String printed) {
		// The text between "node: " (6 characters) and the line starting "output fields"; both
		// markers must be in what was printed.
		return printed.substring(printed.indexOf("node: ") + 6, printed.indexOf("\noutput fields"));
	}

	/** Writes a new temporary file. */
	public static String write(String text) throws Exception {
		File file = File.createTempFile("tm1", ".json");
		// Removed when the JVM exits.
		file.deleteOnExit();
		return write(file.getPath(), text);
	}

	public static String write(String file, String text) throws Exception {
		Files.write(new File(file).toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** Presses OK on the node dialog; answer (if any) runs while OK goes on. Returns what OK printed. */
	public static String pressOK(SwingFeatureUI ui, Action answer) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so every print reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			click(ui.getDialog(), "OK");
			if (answer != null) {
				answer.run();
			}
			// The node dialog stops being displayable once OK has finished and disposed it.
			waitFor("OK", () -> !ui.getDialog().isDisplayable());
		} finally {
			// Restored even when waiting fails, so later tests print to the console again.
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}
}
