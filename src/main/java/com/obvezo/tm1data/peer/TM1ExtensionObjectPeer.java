/*
 * Connects an extension feature to a TM1 server through a TM1Interactor and keeps the feature's
 * connection properties consistent. initExtensionObject must run first: it stores the feature,
 * creates the interactor and registers this peer as a property listener, and most other methods
 * read the feature. When properties change, propertySetChanged converts legacy and deprecated
 * connection structures into basic_connection, keeps the login_mode of basic_connection and
 * credential_connection equal, and records the active one in tm1_connection. Before server
 * execution and on validation, updateServerConnetion derives the peer-scoped server_connection
 * structure from basic or stored credentials, fetching stored ones through a session callback.
 * verifyCredentials checks prompted values against that structure and logs in with them.
 */
package com.obvezo.tm1data.peer;

import com.obvezo.core.application.callback.GetAttributeCallbackRequest;
import com.obvezo.core.application.callback.GetAttributeCallbackResponse;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.spi.CredentialsVerificationProvider;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.tm1data.common.CredentialException;
import com.obvezo.tm1data.common.PropertyHelper;
import com.obvezo.tm1data.interaction.InteractionListener;
import com.obvezo.tm1data.interaction.TM1Interactor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Subclasses supply only getPeerId, which prefixes the peer-scoped property names such as
 * connection, pm_host and server_connection.
 */
public abstract class TM1ExtensionObjectPeer implements ExtensionObjectPeer, CredentialsVerificationProvider,
        PropertySetListener
{
    private static Logger logger = Logger.getLogger(TM1ExtensionObjectPeer.class);
    /**
     * Set in initExtensionObject; most methods dereference it, so they need that call to have
     * happened first.
     */
    protected FeatureImpl feature;
    /**
     * Created in initExtensionObject and replaced by initInteractor; disposeExtensionObject
     * disposes whichever instance is current.
     */
    private TM1Interactor interactor;

    public abstract String getPeerId();

    /**
     * Builds the namespaced property key, e.g. peer id tm1Exporter with param server_connection
     * gives tm1Exporter.server_connection.
     */
    public String getPeerConst(String param)
    {
        return getPeerId() + "." + param;
    }

    public void disposeExtensionObject()
    {
        // Needs initExtensionObject or initInteractor to have run, since only they create the
        // interactor.
        interactor.dispose();
    }

    public void initExtensionObject(ExtensionObject ext, Properties properties, ExtensionObjectContext extContext)
    {

        // The cast assumes the host passes a FeatureImpl; any other ExtensionObject raises
        // ClassCastException.
        feature = (FeatureImpl) ext;
        interactor = new TM1Interactor(feature);
        // This registration is what makes propertySetChanged run on later property updates.
        feature.addPropertySetListener(this);
    }

    public void onExtensionObjectEvent(ExtensionObjectEvent extObjectEvent)
    {
        if (extObjectEvent.getEventType() == ExtensionObjectEvent.EventType.serverPreExecution)
        {
            // Reference comparison: only a pre-execution event whose data is this exact peer
            // instance triggers a refresh; events carrying any other object are ignored.
            if (extObjectEvent.getEventData() != null && extObjectEvent.getEventData() == this)
            {
                try
                {
                    updateServerConnetion();
                } catch (CredentialException e)
                {
                    // The failure is only logged, so execution goes on with whatever
                    // server_connection was stored before.
                    logger.error("Failed to get server connection" + e.toString());
                }
            }
        }
    }

    public void propertySetChanged(PropertySetEvent event)
    {
        // The branches below key on which connection properties this event's set contains; their
        // conditions exclude each other, so at most one runs per event.
        Properties properties = event.getProperties();
        // Convert the legacy connection property into basic_connection
        if (properties.containsProperty(getPeerConst("connection")) && !properties.containsProperty("basic_connection")
                && !properties.containsProperty("credential_connection"))
        {
            logger.debug("Original connection with namespace property changed.");
            // The legacy structure is read by attribute name: server_name, namespace, user_name
            // and password.
            DefaultStructure connectionStructure = (DefaultStructure) properties.getProperty(getPeerConst("connection"));
            StructurePropertyDescriptor basicConnectionDescriptor = (StructurePropertyDescriptor) feature
                    .getFeatureDescriptor().getPropertyDescriptor("basic_connection");
            StructureDefinition basicConnectionDefinition = basicConnectionDescriptor.getStructureDefinition();

            // Order must match the basic_connection definition: server name, login mode at index
            // 1, namespace, user name, password, then false for the last attribute.
            Object[] value = new Object[]
                    { connectionStructure.getAttributeValue("server_name"),
                            PropertyHelper.LoginMode.basicCredential, connectionStructure.getAttributeValue("namespace"),
                            connectionStructure.getAttributeValue("user_name"),
                            connectionStructure.getAttributeValue("password"), false };
            DefaultStructure basicConnectionStructure = new DefaultStructure(basicConnectionDefinition, value);
            feature.setProperty("basic_connection", basicConnectionStructure);
        }
        if (properties.containsProperty("basic_connection") && !properties.containsProperty("credential_connection"))
        {
            logger.debug("Basic connection property changed.");
            Structure basicConnectionStructure = (Structure) properties.getProperty("basic_connection");
            CFEnum basicLoginMode = (CFEnum) basicConnectionStructure.getAttributeValue("login_mode");
            updateTM1Connection(basicLoginMode);
            // The current credential_connection is read from the feature, because this event does
            // not contain it.
            Structure credentialConnectionStructure = (Structure) feature.getProperty("credential_connection");
            CFEnum credentialLoginMode = (CFEnum) credentialConnectionStructure.getAttributeValue("login_mode");
            // Modes are compared by label; when they differ, credential_connection is rewritten
            // with the basic mode so the two structures agree.
            if (!credentialLoginMode.getLabel().equals(basicLoginMode.getLabel()))
            {
                // Index 1 is the login mode slot, matching the array built for basic_connection;
                // the structure returned by changeAttributeValue is what gets stored.
                credentialConnectionStructure = credentialConnectionStructure.changeAttributeValue(1, basicLoginMode);
                feature.setProperty("credential_connection", credentialConnectionStructure);
            }
        }
        if (!properties.containsProperty("basic_connection") && properties.containsProperty("credential_connection"))
        {
            logger.debug("Credential connection property changed.");
            Structure credentialConnectionStructure = (Structure) properties.getProperty("credential_connection");
            CFEnum credentialLoginMode = (CFEnum) credentialConnectionStructure.getAttributeValue("login_mode");
            updateTM1Connection(credentialLoginMode);
            // Mirror of the previous branch: here credential_connection's mode wins and
            // basic_connection is brought in line.
            Structure basicConnectionStructure = (Structure) feature.getProperty("basic_connection");
            CFEnum basicLoginMode = (CFEnum) basicConnectionStructure.getAttributeValue("login_mode");
            if (!basicLoginMode.getLabel().equals(credentialLoginMode.getLabel()))
            {
                basicConnectionStructure = basicConnectionStructure.changeAttributeValue(1, credentialLoginMode);
                feature.setProperty("basic_connection", basicConnectionStructure);
            }
        }
        if (properties.containsProperty("basic_connection") && properties.containsProperty("credential_connection"))
        {
            logger.debug("Basic and Credential connection property changed.");
            Structure basicConnectionStructure = (Structure) properties.getProperty("basic_connection");
            CFEnum basicLoginMode = (CFEnum) basicConnectionStructure.getAttributeValue("login_mode");
            Structure credentialConnectionStructure = (Structure) properties.getProperty("credential_connection");
            CFEnum credentialLoginMode = (CFEnum) credentialConnectionStructure.getAttributeValue("login_mode");
            // When both structures arrive together and disagree, basic_connection's mode wins and
            // credential_connection is overwritten, with the mismatch logged as an error.
            if (!basicLoginMode.getLabel().equals(credentialLoginMode.getLabel()))
            {
                logger.error("The login mode property didn't compatible, change the login mode to basic connection's mode "
                        + basicLoginMode.getLabel() + ".");
                credentialConnectionStructure = credentialConnectionStructure.changeAttributeValue(1, basicLoginMode);
                feature.setProperty("credential_connection", credentialConnectionStructure);
            }
            // Runs after the sync, so tm1_connection follows basic_connection's mode whether or
            // not a rewrite happened.
            updateTM1Connection(basicLoginMode);
        }
        // Applies only when the deprecated structure is the sole property in the event.
        if (properties.size() == 1 && properties.containsProperty("deprecated_connection"))
        {
            logger.debug("Deprecated connection property changed.");
            Structure deprecatedConnectionStructure = (Structure) properties.getProperty("deprecated_connection");
            StructurePropertyDescriptor basicConnectionDescriptor = (StructurePropertyDescriptor) feature
                    .getFeatureDescriptor().getPropertyDescriptor("basic_connection");
            StructureDefinition basicConnectionDefinition = basicConnectionDescriptor.getStructureDefinition();

            // Same attribute order as the legacy conversion above; the deprecated structure has no
            // namespace, so an empty one is filled in.
            Object[] value = new Object[]
                    { deprecatedConnectionStructure.getAttributeValue("server_name"),
                            PropertyHelper.LoginMode.basicCredential, "",
                            deprecatedConnectionStructure.getAttributeValue("user_name"),
                            deprecatedConnectionStructure.getAttributeValue("password"), false };
            DefaultStructure basicConnectionStructure = new DefaultStructure(basicConnectionDefinition, value);
            feature.setProperty("basic_connection", basicConnectionStructure);
        }
    }

    private List<String> getCredentialInfo(String credentialName) throws CredentialException
    {
        List<String> credentialInfos = new ArrayList<String>();
        // Asks the session for the named credential's descriptor; handleCallback returning false
        // means failure, and the response then carries an error message.
        GetAttributeCallbackRequest request = new GetAttributeCallbackRequest("session.credentialDescriptor", feature);
        request.setProperty("credential", credentialName);
        GetAttributeCallbackResponse response = new GetAttributeCallbackResponse();
        if (feature.getSession().handleCallback(request, response))
        {
            String namespace = (String) response.getProperty("credentialDomain");
            String userName = (String) response.getProperty("username");
            String password = (String) response.getProperty("password");
            // A missing domain becomes an empty string, while user name and password are added as
            // returned; the order namespace, user, password matches server_connection's attributes
            // after the server name.
            credentialInfos.add((namespace == null) ? "" : namespace);
            credentialInfos.add(userName);
            credentialInfos.add(password);
            // Only namespace and user are written to the log, not the password.
            logger.debug("The information of " + credentialName + " is : namespace(" + namespace + ") user("
                    + userName + ").");
            return credentialInfos;
        } else
        {
            logger.error("Failed to get the credential information of " + credentialName + ", error message : "
                    + response.getErrorMessage());
            // The exception gets a resource provider from the extension and session so its message
            // can be resolved through the extension's resources.
            ExtensionDescriptor extensionDescriptor = feature.getFeatureDescriptor().getExtension();
            ResourceProvider resourceProvider = extensionDescriptor.newResourceProvider(feature.getSession());
            throw new CredentialException(resourceProvider, response.getErrorMessage(), credentialName);
        }
    }

    public TM1Interactor getInteractor()
    {
        return interactor;
    }

    /**
     * Creates a fresh interactor, clears it and attaches the listener; getInteractor afterwards
     * returns this new instance.
     */
    public TM1Interactor initInteractor(InteractionListener listener)
    {
        interactor = new TM1Interactor(feature);
        interactor.clear();
        interactor.addRequestListener(listener);
        return interactor;
    }

    /**
     * id is not read; promptValues keys have the form <peerId>.server_connection:<attribute>, e.g.
     * tm1Exporter.server_connection:user_name.
     */
    public boolean verifyCredentials(String id, Map<String, Object> promptValues)
    {
        DefaultProperties props = new DefaultProperties();

        String pmHostPropertyName = getPeerConst("pm_host");
        // The login properties carry the feature's pm_host alongside the new server connection.
        props.addProperty(pmHostPropertyName, feature.getProperty(pmHostPropertyName));

        String serverConnectionName = getPeerConst("server_connection");
        String serverName = (String) promptValues.get(serverConnectionName + ":" + "server_name");
        String namespace = (String) promptValues.get(serverConnectionName + ":" + "namespace");
        String userName = (String) promptValues.get(serverConnectionName + ":" + "user_name");
        String password = (String) promptValues.get(serverConnectionName + ":" + "password");

        // Prompted values may only confirm what is stored: server name and user name must be
        // non-empty and equal to the stored ones, namespace must be non-null and equal (empty
        // allowed); any mismatch returns false without a login attempt.
        Structure serverConnection = (Structure) feature.getProperty(serverConnectionName);
        if (serverName == null || serverName.isEmpty() || !serverName.equals(serverConnection.getAttributeValue("server_name"))) {
            return false;
        }
        else if (namespace == null || !namespace.equals(serverConnection.getAttributeValue("namespace")))
        {
            return false;
        } else if (userName == null || userName.isEmpty()
                   || !userName.equals(serverConnection.getAttributeValue("user_name")))
        {
            return false;
        } else if (password == null)
        {
            // Only the password may be missing; it is then treated as empty.
            password = "";
        }

        // Order server, namespace, user, password, false matches the server_connection values
        // built in generateServerConnection.
        List<Object> values = new ArrayList<Object>();
        values.add(serverName);
        values.add(namespace);
        values.add(userName);
        values.add(password);
        values.add(false);
        Structure newServerConnection = PropertyHelper.newStructureProperty(feature, serverConnectionName, values);
        props.addProperty(serverConnectionName, newServerConnection);

        // The outcome of the actual TM1 login decides the result.
        return getInteractor().login(props);
    }

    public PropertyDescriptor getPropertyDescriptor(String name)
    {
        return feature.getFeatureDescriptor().getPropertyDescriptor(name);
    }

    /**
     * Tries sources in a fixed order and returns the first that applies: a server_connection given
     * without either new-style connection, then basic_connection in basicCredential mode, then
     * credential_connection in storedCredential mode; otherwise it logs and returns null.
     */
    public Structure generateServerConnection(Properties properties) throws CredentialException
    {
        String serverConnectionName = getPeerConst("server_connection");
        if (properties.containsProperty(serverConnectionName) && !properties.containsProperty("basic_connection")
                && !properties.containsProperty("credential_connection"))
        {
            return (Structure) properties.getProperty(serverConnectionName);
        }
        if (properties.containsProperty("basic_connection"))
        {
            Structure basicConnection = (Structure) properties.getProperty("basic_connection");
            // E.g. a basic_connection in storedCredential mode is skipped here and falls through
            // to the credential branch.
            if (PropertyHelper.LoginMode.basicCredential.equals(basicConnection.getAttributeValue("login_mode")))
            {
                List<Object> values = new ArrayList<Object>();
                values.add(basicConnection.getAttributeValue("server_name"));
                values.add(basicConnection.getAttributeValue("namespace"));
                values.add(basicConnection.getAttributeValue("user_name"));
                values.add(basicConnection.getAttributeValue("password"));
                values.add(false);
                return PropertyHelper.newStructureProperty(feature, serverConnectionName, values);
            }
        }
        if (properties.containsProperty("credential_connection"))
        {
            // Cast to DefaultStructure rather than Structure; another Structure implementation
            // would raise ClassCastException.
            DefaultStructure credentialConnection = (DefaultStructure) properties.getProperty("credential_connection");
            if (PropertyHelper.LoginMode.storedCredential.equals(credentialConnection.getAttributeValue("login_mode")))
            {
                String credentialName = (String) credentialConnection.getAttributeValue("credential_name");
                // When the session cannot resolve the credential, CredentialException propagates
                // to the caller instead of a null return.
                List<String> credentialInfos = getCredentialInfo(credentialName);
                if (!credentialInfos.isEmpty())
                {
                    List<Object> values = new ArrayList<Object>();
                    values.add(credentialConnection.getAttributeValue("server_name"));
                    // Server name comes from credential_connection and the rest from the stored
                    // credential, giving five values like the basic branch.
                    values.addAll(credentialInfos);
                    values.add(false);
                    return PropertyHelper.newStructureProperty(feature, serverConnectionName, values);
                }
            }
        }
        logger.error("Can't generate the server connection.");
        return null;
    }

    private void updateServerConnetion() throws CredentialException
    {
        DefaultProperties properties = new DefaultProperties();
        // Rebuilds server_connection from the feature's current basic and credential connections,
        // not from an event.
        properties.addProperty("basic_connection", feature.getProperties().getProperty("basic_connection"));
        properties.addProperty("credential_connection", feature.getProperties().getProperty("credential_connection"));
        Structure serverConnection = generateServerConnection(properties);
        String propertyName = getPeerConst("server_connection");
        Structure oldVal = (Structure) feature.getProperty(propertyName);
        // Writes only when the derived structure differs from the stored one, so an unchanged
        // connection causes no property update.
        boolean valChanged = !PropertyHelper.isIdenticalStructure(oldVal, serverConnection);
        if (valChanged)
            feature.setProperty(propertyName, serverConnection);
    }

    private void updateTM1Connection(CFEnum loginMode)
    {
        String tm1Connection;
        // Any mode other than storedCredential, including null, selects basic_connection.
        if (PropertyHelper.LoginMode.storedCredential.equals(loginMode))
        {
            tm1Connection = "credential_connection";
        } else
        {
            tm1Connection = "basic_connection";
        }
        // tm1_connection holds the chosen property name as a string and is set only when that name
        // changes.
        if (!tm1Connection.equals(feature.getProperty("tm1_connection")))
        {
            feature.setProperty("tm1_connection", tm1Connection);
        }
    }

    /**
     * Both arguments are ignored; the connection counts as valid when server_connection could be
     * rebuilt without a CredentialException.
     */
    public boolean isValidConnection(Object arg0, Object arg1)
    {
        try
        {
            updateServerConnetion();
        } catch (CredentialException e)
        {
            // The exception's localized message is exposed through credential_error_message;
            // success resets it to an empty string.
            feature.setProperty("credential_error_message", e.getLocalizedMessage());
            return false;
        }
        feature.setProperty("credential_error_message", "");
        return true;
    }
}
