/*
 * Stand-in for the optimisation runtime that the decision agent's optimised decision node calls (the
 * maker's own, served by no registry): an in-memory runtime, written from the callers.
 */
package com.marketswitch.rt;

import com.marketswitch.rt.domains.MORTESchemaStatus;
import com.marketswitch.rt.domains.SchemaInfoType;
import com.marketswitch.rt.domains.SchemaStatType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the optimisation runtime (the maker's, not served by any registry): an in-memory
 * runtime in this JVM. deploy registers a schema under the id and version attributes of its root
 * element (AVAILABLE); a rollout's initialize activates one version (ACTIVE). evaluate needs the
 * active schema; it selects action i when number input i (modulo the count of number inputs) is
 * positive and gives each metric of a selected action that input's value.
 */
public final class RolloutFactory
{
   private static final Pattern ID = Pattern.compile("\\bid\\s*=\\s*\"([^\"]*)\"");

   private static final Pattern VERSION = Pattern.compile("\\bversion\\s*=\\s*\"([^\"]*)\"");

   /** schema id -> version -> status */
   private static final Map<String, Map<String, MORTESchemaStatus>> SCHEMAS = new ConcurrentHashMap<>();

   private RolloutFactory()
   {
   }

   public static IRollout createRollout(final String schemaId)
   {
      return new IRollout()
      {
         @Override
         public void initialize(String schemaVersion) throws RTException
         {
            Map<String, MORTESchemaStatus> versions = SCHEMAS.get(schemaId);
            if (versions == null || !versions.containsKey(schemaVersion))
            {
               throw new RTException("Schema " + schemaId + " version " + schemaVersion + " is not deployed");
            }
            synchronized (versions)
            {
               versions.replaceAll((v, s) -> v.equals(schemaVersion) ? MORTESchemaStatus.ACTIVE : MORTESchemaStatus.AVAILABLE);
            }
         }

         @Override
         public void evaluate(Parameters parameters) throws RTException
         {
            Map<String, MORTESchemaStatus> versions = SCHEMAS.get(schemaId);
            if (versions == null || !versions.containsValue(MORTESchemaStatus.ACTIVE))
            {
               throw new RTException("Schema " + schemaId + " is not active");
            }
            int actions = parameters.actions == null ? 0 : parameters.actions.length;
            int metricsPerAction = actions == 0 || parameters.metrics == null ? 0 : parameters.metrics.length / actions;
            double[] numbers = parameters.numbers == null ? new double[0] : parameters.numbers;
            for (int i = 0; i < actions; i++)
            {
               double input = numbers.length == 0 ? 0 : numbers[i % numbers.length];
               parameters.actions[i] = input > 0;
               for (int j = 0; j < metricsPerAction; j++)
               {
                  parameters.metrics[i * metricsPerAction + j] = parameters.actions[i] ? input : 0;
               }
            }
         }
      };
   }

   public static IRTService createMonitor()
   {
      return new IRTService()
      {
         @Override
         public void deploy(String schemaContent) throws RTException
         {
            Matcher id = ID.matcher(schemaContent);
            Matcher version = VERSION.matcher(schemaContent);
            if (!id.find() || !version.find())
            {
               throw new RTException("Schema content has no id and version");
            }
            Map<String, MORTESchemaStatus> versions = SCHEMAS.computeIfAbsent(id.group(1), k -> new ConcurrentHashMap<>());
            versions.putIfAbsent(version.group(1), MORTESchemaStatus.AVAILABLE);
         }

         @Override
         public List<?> listSchemas()
         {
            List<SchemaInfoType> list = new ArrayList<>();
            SCHEMAS.forEach((id, versions) -> versions.forEach(
                  (version, status) -> list.add(new SchemaInfoType(id, version, new SchemaStatType(status)))));
            return list;
         }
      };
   }
}
