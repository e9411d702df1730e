/*
 * Factory helpers that build Swing controls and dialogs from a resource provider key. The key
 * supplies label text, mnemonic, tooltip and accessible name, and each is applied only when the
 * provider returns a value. Dialog factories choose the owner type from the parent container. A
 * single static progress bar is opened by begainProcessing and closed by endProcessing, and each
 * begin closes the previous bar first. getDragPane installs a DragPane as the root pane's glass
 * pane or reuses one already there.
 */
package com.obvezo.tm1data.ui.common;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1data.ui.dialog.CreateDialog;
import com.obvezo.tm1data.ui.dialog.OptionDialog;
import com.obvezo.tm1data.ui.dialog.ProgressBar;
import com.obvezo.tm1data.ui.dialog.SliceDialog;
import com.obvezo.ui.swing.common.drag_drop.DragPane;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * provides common utilities support for
 * UI control
 * 
 * 
 */

public class UIUtilities {
	
	/**
	 * Column count for text and password fields, also reused as the combo box width in pixels.
	 */
	private static final int DEFAULT_WIDTH = 30;
			
	public static ImageIcon createIcon(SwingResourceProvider swingResourceProvider,String imageKey) {
		// A null URL means the provider has no image for the key, so callers get null instead of
		// an icon.
		URL imageURL = swingResourceProvider.getImageURL(imageKey);
		if (imageURL == null) {
			return null;
		}

		return new ImageIcon(imageURL);
	}
	
	public static AbstractButton createRadioButton(SwingResourceProvider resourceProvidor,String key) {
		AbstractButton button = new JRadioButton(resourceProvidor.getLabel(key));
		// The reassignment is harmless because addAccessKey returns the same button it was given.
		button = addAccessKey(button,resourceProvidor,key);
		addTooltip(button,resourceProvidor,key);
		addDescription(button,resourceProvidor,key);
		return button;
	}
	
	public static JCheckBox createCheckBox(SwingResourceProvider resourceProvider,String key) {
		JCheckBox checkBox = new JCheckBox(resourceProvider.getLabel(key));
		addAccessKey(checkBox,resourceProvider,key);
		addTooltip(checkBox,resourceProvider,key);
		addDescription(checkBox,resourceProvider,key);
		return checkBox;
	}
	
	public static JLabel createLabel(SwingResourceProvider resourceProvidor,String key){
		JLabel label = new JLabel(resourceProvidor.getLabel(key));
		addAccessKey(label,resourceProvidor,key);
		addTooltip(label,resourceProvidor,key);
		addDescription(label,resourceProvidor,key);
		return label;
	}
	
	public static JTextComponent createTextFiled(SwingResourceProvider resourceProvidor,String key){
		// Text and password fields take no label or mnemonic from the key; only the tooltip and
		// accessible name are applied.
		JTextComponent textComponent = new JTextField(DEFAULT_WIDTH);
		addTooltip(textComponent,resourceProvidor,key);
		addDescription(textComponent,resourceProvidor,key);
		return textComponent;
	}
	
	public static JComboBox createComBox(SwingResourceProvider resourceProvidor,String key){
		JComboBox textCombox = new JComboBox();
		// DEFAULT_WIDTH is used here as a pixel width, with a height of 5.
		textCombox.setSize(DEFAULT_WIDTH, 5);
		addTooltip(textCombox,resourceProvidor,key);
		addDescription(textCombox,resourceProvidor,key);
		return textCombox;
	}
	
	public static JTextComponent createPasswordField(SwingResourceProvider resourceProvidor,String key) {
		JTextComponent textComponent = new JPasswordField(DEFAULT_WIDTH);
		addTooltip(textComponent,resourceProvidor,key);
		addDescription(textComponent,resourceProvidor,key);
		return textComponent;
	}
	
	public static AbstractButton createButton(SwingResourceProvider resourceProvidor,String key){
		AbstractButton button = new JButton();
		button.setFocusable(true);
		button.setText(resourceProvidor.getLabel(key));
		// The key doubles as the action command, so a shared listener can tell buttons apart by
		// the key they were built from.
		button.setActionCommand(key);
		addAccessKey(button,resourceProvidor,key);
		addTooltip(button,resourceProvidor,key);
		addDescription(button,resourceProvidor,key);
		return button;
	}
	
	public static void addTooltip(JComponent component,SwingResourceProvider resourceProvidor,String key) {
		String tooltipString = resourceProvidor.getTooltip(key);
		// Null means no tooltip is defined, and the component keeps whatever it had.
		if(tooltipString != null){
			component.setToolTipText(tooltipString);
		}
	}
	
	public static void addDescription(JComponent component,SwingResourceProvider resourceProvidor,String key) {
		String description = resourceProvidor.getDescription(key);
		if(description != null){
			// The description becomes the accessible name read by assistive technology, not
			// visible text.
			component.getAccessibleContext().setAccessibleName(description);
		}
	}
	
	/**
	 * Label overload: JLabel is not an AbstractButton, so it uses setDisplayedMnemonic instead of
	 * setMnemonic.
	 */
	public static void addAccessKey(JLabel label,SwingResourceProvider resourceProvidor,String key) {
		Integer integer = resourceProvidor.getAccessKey(key);
		if(integer != null){
			label.setDisplayedMnemonic(integer);
		}
	}
	
	public static AbstractButton addAccessKey(AbstractButton button,SwingResourceProvider resourceProvidor,String key) {
		Integer integer = resourceProvidor.getAccessKey(key);
		if (integer != null) {	
				button.setMnemonic(integer);			
		}
		return button;
	}
	
	/**
	 * create a dialog with the specified string key.
	 * constants class SwingResourceProvider provides a framework for easily accessing text
	 * entry and image stuff
	 * DefaultControlPanel provides a convenient interface to layout
	 * java swing components
	 * 
	 * @param parent
	 * @param subPanel
	 * @param resourceProvider
	 * @param key
	 * @see SwingResourceProvider, DefaultControlPanel, OptionDialog
	 * @return
	 */
	public static OptionDialog createOptionDialog(Container parent,DefaultControlPanel subPanel,SwingResourceProvider resourceProvider,String key){
		
		OptionDialog dialog = null;
		
		// Frame and Dialog owners need separate constructor overloads; any other container,
		// including null, gives an ownerless dialog through a null Frame.
		if (parent instanceof Frame) {
			dialog = new OptionDialog((Frame)parent,subPanel,resourceProvider,key);
		} else if (parent instanceof Dialog) {
			dialog = new OptionDialog((Dialog)parent,subPanel,resourceProvider,key);
		} else {
			dialog = new OptionDialog((Frame)null,subPanel,resourceProvider,key);
		}

		return dialog;
	}
	
	/**
	 * create a dialog of type CreateDialog
	 * @param parent
	 * @param subPane
	 * @param resourceProvider
	 * @param key
	 * @return
	 */
	public static CreateDialog createCreateDialog(Container parent,DefaultControlPanel subPane,SwingResourceProvider resourceProvider,String key){
		
		CreateDialog dialog = null;
		
		// Same owner selection as createOptionDialog.
		if (parent instanceof Frame) {
			dialog = new CreateDialog((Frame)parent,subPane,resourceProvider,key);
		} else if (parent instanceof Dialog) {
			dialog = new CreateDialog((Dialog)parent,subPane,resourceProvider,key);
		} else {
			dialog = new CreateDialog((Frame)null,subPane,resourceProvider,key);
		}

		return dialog;
	}
	
	public static SliceDialog createSliceDialog(Container parent,DefaultControlPanel subPanel,SwingResourceProvider resourceProvider,String key){
		
		SliceDialog dialog = null;
		
		if (parent instanceof Frame) {
			dialog = new SliceDialog((Frame)parent,subPanel,resourceProvider,key);
		} else if (parent instanceof Dialog) {
			dialog = new SliceDialog((Dialog)parent,subPanel,resourceProvider,key);
		} else {
			dialog = new SliceDialog((Frame)null,subPanel,resourceProvider,key);
		}

		return dialog;
	}
	/**
	 * Get DragPane for show cube and show dimension at drag-drop process. for drag-drop movement
	 * @param parent. ProtertyPanne
	 * @return
	 */
	public static DragPane getDragPane(JComponent parent){
		DragPane glassPane = null;
		
		// Reuses an existing DragPane so that repeated calls share one glass pane; otherwise the
		// current glass pane is replaced. The parent must already sit inside a root pane, since
		// getRootPane is dereferenced.
		if(parent.getRootPane().getGlassPane()instanceof DragPane){
			glassPane = (DragPane)parent.getRootPane().getGlassPane();
		} else {
			glassPane= new DragPane();
			parent.getRootPane().setGlassPane(glassPane);
		}
		
		return glassPane;
	}
   
	
	/**
	 * Shared by all callers, so only one progress bar is tracked at a time.
	 */
	private static ProgressBar progressBar = null;
	
	/**
	 * The title comes from getString and the message from getLabel for the same key.
	 */
	public static void begainProcessing(Container parent,SwingResourceProvider swingResourceProvider,String key) {
		begainProcessing(parent,swingResourceProvider.getString(key),
				swingResourceProvider.getLabel(key));
	}
	
    public static void begainProcessing(Container parent,String title,String msg) {
    	
    	// A null or empty title or message shows nothing and leaves any current bar running.
    	if(title == null || msg == null ||title.equals("") || msg.equals("")) return;
    	
    	// The previous bar is closed first, since the single static field would otherwise lose it
    	// while it still runs.
    	endProcessing();
    	
    	if (parent instanceof Frame) {
    		progressBar = new ProgressBar((Frame)parent,title,msg);
		} else if (parent instanceof Dialog) {
			progressBar = new ProgressBar((Dialog)parent,title,msg);
		} else {
			progressBar = new ProgressBar((Frame)null,title,msg);
		}
    	progressBar.run();
    }
    
    public static void endProcessing(){

    	if(progressBar == null) return ;
    	
    	// A bar that has already stopped keeps its reference until the next begin replaces it.
    	if(progressBar.isRunning()){
    		progressBar.stop();
    		progressBar = null;
    	}
    }
}
