package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.component.decisionagent.strategyloader.IStrategyLoader;
import com.zalmeto.eda.component.decisionagent.strategyloader.StrategyLoaderFactory;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.encryption.EncryptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The AStrategyLoader is responsible for the loading of a deployed strategy, it ensures that a strategy is only loaded once and only one instance is created and
 * stored in the strategy cache for subsequent Retrieval. A shared instance is available through the deprecated getInstance() method.
 *
 */
public class AStrategyLoader
{
   /** Class Logger */
   private static final Logger LOGGER = LoggerFactory.getLogger(AStrategyLoader.class.getName());
   /** The property in the config for the allowable list of deployment statuses for strategies to be used */
   private static final String ALLOWABLE_STATUS_LIST_KEY = "allowed.deployment.status.list";
   /** The property in the config for whether processes should be initialised on deserialisation of strategies */
   private static final String INITIALISE_PROCESSES_KEY = "initialise.processes";
   /** The Deployment Status description of a Sanctioned strategy */
   private static final String DEPLOYMENT_STATUS_SANCTIONED = "SANCTIONED";
   /** The Deployment Status description of a Pending strategy */
   private static final String DEPLOYMENT_STATUS_PENDING = "PENDING";
   /** The Deployment Status description of a Rejected strategy */
   private static final String DEPLOYMENT_STATUS_REJECTED = "REJECTED";
   /** EncryptionManager instance. */
   private EncryptionManager encryptManInternal;
   /**
    * Array of boolean valued flags indicating which statuses are valid ones to be used in the system. Element indices match the values of the
    * deployment status returned by IRuntimeProperties.getStatus() (0 pending, 1 sanctioned, 2 rejected)
    */
   private boolean[] validStatuses = new boolean[] {false, true, false};
   /** Array of strings for description of deployment statuses when contructing logging and exception messages */
   private String[] validStatusDesc = new String[] {"", "", ""};
   /** The Strategy Loader used to obtain the data required by the Decision Agent */
   private IStrategyLoader iStrategyLoader;
   /** The strategy cache to get the strategy to. */
   private StrategyCache cache = StrategyCache.getInstance();
   /** Flag denoting whether to initialise processes on reading in the strategies. */
   private final boolean initialiseProcesses;

   /**
    * @return AStrategyLoaderHoldInstance the StrategyLoader instance.
    * @deprecated please use StrategyLoader constructor
    */
   @Deprecated
   public static AStrategyLoader getInstance()
   {
      return AStrategyLoaderHoldInstance.INSTANCE;
   }

   /**
    * Singleton class.
    */
   private static class AStrategyLoaderHoldInstance
   {
      /** Singleton instance of the AStrategyLoader */
      private static final AStrategyLoader INSTANCE = new AStrategyLoader();
   }

   /**
    * @return the cache used by this loader.
    */
   public StrategyCache getStrategyCache()
   {
      return cache;
   }

   /** @return the private instance. */
   public IStrategyLoader getIStrategyLoader()
   {
      return iStrategyLoader;
   }

   /**
    * Creates a new AStrategyLoader instance.
    * <p>
    * Created using factory method {@link com.zalmeto.eda.component.decisionagent.AbstractPlatform#getStrategyLoader()} or {@link #getInstance()}.
    * 
    * @deprecated please initialise with a config accessor and strategy cache.
    */
   @Deprecated
   public AStrategyLoader()
   {
      this(DecisionAgentConfig.singleton(), StrategyCache.getInstance(), null);
   }

   /**
    * Creates a new Strategy Loader
    * @param config the configuration to read settings from.
    * @param cache the strategy cache to use.
    * @param strategyLoader the strategy loader to use to read in the strategies. May be null, in which case it will be acquired on first load.
    */
   public AStrategyLoader(IConfigAccessor config, StrategyCache cache, IStrategyLoader strategyLoader)
   {
      this.iStrategyLoader = strategyLoader;
      this.cache = cache;
      initialiseValidStatusDescriptions();

      String validStatusString = config.getProperty(ALLOWABLE_STATUS_LIST_KEY, null);

      if (validStatusString != null)
      {
         initialiseValidStatuses(validStatusString);
      }

      initialiseProcesses = config.getBooleanProperty(INITIALISE_PROCESSES_KEY, false);
   }

   /**
    * Initialises the array of valid deployment status description strings based on the deployment
    */
   private void initialiseValidStatusDescriptions()
   {
      // setup the valid status descriptions array in alignment with the deployment status values
      validStatusDesc[0] = DEPLOYMENT_STATUS_PENDING;
      validStatusDesc[1] = DEPLOYMENT_STATUS_SANCTIONED;
      validStatusDesc[2] = DEPLOYMENT_STATUS_REJECTED;
   }

   /**
    * Reads in the string containing a list of valid deployment statuses and constructs the set of booleans that indicate which deployment statuses are allowed
    * on strategies being loaded.
    * @param validStatusString The string containing list of valid deployment stats
    */
   private void initialiseValidStatuses(String validStatusString)
   {
      if (validStatusString != null)
      {
         // reset the status flag array before setting up valid statuses from the properties string
         validStatuses[0] = false;
         validStatuses[1] = false;
         validStatuses[2] = false;

         String[] allowedStatus = validStatusString.split(",");

         // parse the string from the properties and set the appropriate status flags
         for (int i = 0; i < allowedStatus.length; i++)
         {
            String statusToCheck = allowedStatus[i].trim();

            if (DEPLOYMENT_STATUS_PENDING.equalsIgnoreCase(statusToCheck))
            {
               validStatuses[0] = true;
            }

            if (DEPLOYMENT_STATUS_SANCTIONED.equalsIgnoreCase(statusToCheck))
            {
               validStatuses[1] = true;
            }

            if (DEPLOYMENT_STATUS_REJECTED.equalsIgnoreCase(statusToCheck))
            {
               validStatuses[2] = true;
            }
         }
      }
   }

   /**
    * Loads a strategy using the specified alias using a file IO filter.
    * <p>
    * This code needs to cater for the loading of the strategy in both encrypted and unencrypted formats<br>
    * If an encrypted version doesn't exist, then attempt to load an unencrypted version.<br>
    * If neither exists, load fails.<br>
    * 
    * @param alias the alias of the strategy to load
    * @return the loaded strategy
    * @throws JSEMException on any serialization exceptions
    */
   public IExecutableStrategy loadExecutableStrategy(String alias) throws JSEMException
   {
      return loadExecutableStrategy(alias, true, 0);
   }

   /**
    * Loads a strategy using the specified alias using a file IO filter.
    * <p>
    * This code needs to cater for the loading of the strategy in both encrypted and unencrypted formats<br>
    * If an encrypted version doesn't exist, then attempt to load an unencrypted version.<br>
    * If neither exists, load fails.<br>
    * 
    * @param alias the alias of the strategy to load
    * @param traceFlags The flags for initiating runtime tracing on platform
    * @return the loaded strategy
    * @throws JSEMException on any serialization exceptions
    */
   public IExecutableStrategy loadExecutableStrategy(String alias, int traceFlags) throws JSEMException
   {
      return loadExecutableStrategy(alias, true, traceFlags);
   }

   /**
    * Loads a strategy in some fashion using the alias.
    * <p>
    * This code needs to cater for the loading of the strategy in both encrypted and unencrypted formats<br>
    * If an encrypted version doesn't exist, then attempt to load an unencrypted version.<br>
    * If neither exists, load fails.<br>
    * 
    * @param alias the alias of the strategy to load
    * @param forCall flag describing whether this strategy is used for call (as opposed to reference).
    * @return the loaded strategy
    * @throws JSEMException on any serialization exceptions
    */
   public IExecutableStrategy loadExecutableStrategy(String alias, boolean forCall) throws JSEMException
   {
      return loadExecutableStrategy(alias, forCall, 0);
   }

   /**
    * Loads a strategy in some fashion using the alias.
    * <p>
    * This code needs to cater for the loading of the strategy in both encrypted and unencrypted formats<br>
    * If an encrypted version doesn't exist, then attempt to load an unencrypted version.<br>
    * If neither exists, load fails.<br>
    * 
    * @param alias the alias of the strategy to load
    * @param forCall flag describing whether this strategy is used for call (as opposed to reference).
    * @param traceFlags The flags for initiating runtime tracing on platform
    * @return the loaded strategy
    * @throws JSEMException on any serialization exceptions
    */
   public synchronized IExecutableStrategy loadExecutableStrategy(String alias, boolean forCall, int traceFlags) throws JSEMException
   {
      IExecutableStrategy theStrategy = null;

      // First step is to check the cache for a pre-loaded strategy with the given alias
      theStrategy = cache.getExecutableStrategy(alias, forCall);

      // Check if the strategy is present in the cache
      if (theStrategy == null)
      {
         // Check to see if there is a strategy loader
         if (iStrategyLoader == null)
         {
            iStrategyLoader = StrategyLoaderFactory.getStrategyLoader(traceFlags);
         }

         try (InputStream strategy = iStrategyLoader.getStream(alias + ".ser"))
         {
            // Defaults to null to avoid exceptional behaviour
            InputStream key = null;
            try
            {
               // The key is only required to be available in secure mode, the following line will throw a FileNotFoundException in unsecured mode
               key = iStrategyLoader.getStream(alias + ".key");

               // Assume that we will never load a Strategy that Locked but not Encrypted,
               // This will attempt to bring in an encrypted version of the strategy from the system
               theStrategy = loadExecutableStrategy(alias, strategy, key);
            }
            catch (FileNotFoundException fnfe)
            {
               // No encryption key exists, so can only be unencrypted
               key = null;

               // This will attempt to bring in an unencrypted version of the strategy from the system
               theStrategy = loadExecutableStrategy(alias, strategy, key);
            }
            finally
            {
               // just in case the above loadExecutableStrategy call throws a JSEMException, close the keystream
               if (key != null)
               {
                  key.close();
               }
            }
         }
         catch (IOException ex)
         {
            AExceptionManager.instance().logError(ex);
            throw new JSEMException("JS0003", Arrays.asList(new String[] {alias}), ex);
         }
      }
      return theStrategy;
   }

   /**
    * Loads a strategy from an input stream provided.
    * 
    * @param alias the alias of the strategy to load
    * @param strategyStream the stream from which to load the strategy.
    * @param key - the encryption key guide the decryption of strategy stream, if this is null, then it is assumed that the strategy is not encrypted.
    * @return the loaded strategy
    * @throws JSEMException on any serialization exceptions
    */
   public synchronized IExecutableStrategy loadExecutableStrategy(String alias, InputStream strategyStream, InputStream key) throws JSEMException
   {
      InputStream strategy = strategyStream;

      // Enters with alias only, strategy is a stream to a serialised strategy
      // will need to know if the strategy was encrypted or not.
      // If strategy is null then there is a problem!
      if (strategy == null)
      {
         throw new JSEMException("JS0003", Arrays.asList(new String[] {alias}));
      }

      IExecutableStrategy theStrategy;
      boolean encryptedStrategy;

      theStrategy = null;
      encryptedStrategy = key != null;

      // The key stream has already been opened, it needs to be read and the strategy decrypted
      // 1) Attempt to read the basic 8 byte key from the keyStream
      if (encryptedStrategy)
      {
         strategy = decryptStrategy(key, strategy, alias);
      }

      try (ObjectInputStream ois = new ClassLoaderObjectInputStream(strategy);)
      {
         // Read in the object
         theStrategy = (IExecutableStrategy)ois.readObject();
         IRuntimeProperties rtProps = theStrategy.getRuntimeProperties();
         int deploymentStatus = rtProps.getStatus();

         // Validate the deployment status of the strategy retrieved
         if (!validStatuses[deploymentStatus])
         {
            throw new JSEMException("JS0057", Arrays.asList(new String[] {alias, validStatusDesc[deploymentStatus]}));
         }

         // If process initialisation is enabled AND the strategy contains an initialisable process container, then call additional step of initialising all
         // processes contained by the strategy
         if (initialiseProcesses && rtProps instanceof IInitialisableProcessContainer)
         {
            ProcessInitialiser processInitialiser = new ProcessInitialiser((IInitialisableProcessContainer)rtProps);
            processInitialiser.initialiseProcesses();
         }
         // If the strategy has a deinitialisable process container then register all processes for deinitialisation on strategy cache shutdown (for future
         // calls to strategy cache)
         if (rtProps instanceof IDeinitialisableProcessContainer)
         {
            ProcessDeinitialiser processUninitialiser = new ProcessDeinitialiser(cache, (IDeinitialisableProcessContainer)rtProps);
            processUninitialiser.registerProcessesForDeinitialisation(theStrategy);
         }

         // Put theStrategy in the cache
         cache.addToCache(alias, theStrategy);
      }
      catch (UnsupportedEncodingException uee)
      {
         logStrategyLoaderException(alias, uee);
         throw new JSEMException("JS0037", Arrays.asList(new String[] {uee.getMessage()}));
      }
      catch (IOException ioe)
      {
         logStrategyLoaderException(alias, ioe);
         // Of course this should not happen, but it may if the .key file exists and the strategy is not encrypted.
         if (encryptedStrategy)
         {
            throw new JSEMException("JS0047", Arrays.asList(new String[] {alias}));
         }

         throw new JSEMException("JS0001", Arrays.asList(new String[] {alias}));
      }
      catch (ClassNotFoundException cnfe)
      {
         logStrategyLoaderException(alias, cnfe);
         // Can't load the object because it can't be loaded by the current classloader.
         throw new JSEMException("JS0002", Arrays.asList(new String[] {cnfe.getMessage(), alias}));
      }
      catch (Exception ex)
      {
         // Log then re-throw generic exceptions (JSEMException in particular) as is (caught here to ensure that logging occurs for them too!!
         logStrategyLoaderException(alias, ex);
         throw ex;
      }
      finally
      {
         try
         {
            strategy.close();
            if (key != null)
            {
               key.close();
            }
         }
         catch (IOException ioe)
         {
            AExceptionManager.instance().logError(ioe);
         }
      }

      return theStrategy;
   }

   /**
    * Logs a message to class logger to indicate some exception has occurred in the AStrategyLoader while loading a strategy from either file, stream or some
    * other loading approach.
    * @param alias the alias of the strategy
    * @param exception the exception to log with details of error
    */
   private void logStrategyLoaderException(String alias, Exception exception)
   {
      String logMessage = "Exception thrown whilst loading strategy with alias: " + alias;

      LOGGER.error(LoggerUtilities.getMessage(logMessage), exception);
   }

   /**
    * Decrypts an encrypted strategy
    * @param key The key to decrypt the strategy with
    * @param strategy The strategy
    * @param alias The alias of the strategy being decrypted
    * @return The decrypted strategy
    * @throws JSEMException Thrown if there is a problem
    */
   private InputStream decryptStrategy(InputStream key, InputStream strategy, String alias) throws JSEMException
   {
      try
      {
         if (encryptManInternal == null)
         {
            encryptManInternal = new EncryptionManager();
         }
         byte[] keyBytes = new byte[8];

         // Read back the key for this strategy
         key.read(keyBytes, 0, 8);

         SecretKey secretKey = encryptManInternal.generateKey(keyBytes);
         // Decrypt the stream and output to a Byte Array Stream for consumption
         ByteArrayOutputStream tempOut = new ByteArrayOutputStream();

         encryptManInternal.decrypt(strategy, secretKey, tempOut);

         // Wrap the decrypted bytes in a stream for reading the data back in

         return new ByteArrayInputStream(tempOut.toByteArray());
      }
      catch (Exception e)
      {
         throw new JSEMException("JS0047", Arrays.asList(new String[] {alias}));
      }
   }
}
