package com.obvezo.tm1data;

import com.obvezo.host.HostLauncher;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Test helper: opens nodes through HostLauncher and drives their dialogs as a user would.
 */
public class Dialogs {

	public static final String PM_HOST = "http://localhost:9510/pmhub/pm";

	public static SwingFeatureUI open(final String node, final String app, final String model, final String nodeFile)
			throws Exception {
		return onEdt(new Callable<SwingFeatureUI>() {
			public SwingFeatureUI call() throws Exception {
				return HostLauncher.open(node, app, model, null, nodeFile);
			}
		});
	}

	/** Runs on the event thread and waits for the answer. */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Runs on the event thread without waiting (for what opens a modal dialog). */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/** Waits, up to ten seconds, until the condition (checked on the event thread) holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("Timed out waiting for " + what);
	}

	/** Waits for a shown dialog with the title. */
	public static Dialog window(final String title) throws Exception {
		final AtomicReference<Dialog> found = new AtomicReference<Dialog>();
		waitFor("window " + title, new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
						found.set((Dialog) window);
						return true;
					}
				}
				return false;
			}
		});
		return found.get();
	}

	/** @return the first component of the type whose name or text is the given one (any, for null) */
	public static <T extends Component> T find(Container root, Class<T> type, String nameOrText) {
		for (Component child : root.getComponents()) {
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

	/** Clicks a button on the event thread without waiting. */
	public static void click(final AbstractButton button) {
		later(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** The text of an option pane's message in the dialog. */
	public static String message(Dialog dialog) {
		Object message = find(dialog, JOptionPane.class, null).getMessage();
		return message instanceof String ? (String) message : null;
	}

	/** The text of the first label of a window. */
	public static String label(Window window) {
		return find(window, JLabel.class, null).getText();
	}

	/** Presses OK on the node dialog and returns what it printed. */
	public static String pressOK(final SwingFeatureUI ui) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			onEdt(new Callable<Void>() {
				public Void call() {
					find(ui.getDialog(), AbstractButton.class, "OK").doClick();
					return null;
				}
			});
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}
}
