package com.zalmeto.eda.component.pdm.threads;

/**
 * ObjectDefinition reports STATIC, SemiDynamicObjectDefinition reports SEMI_DYNAMIC.
 */
public enum ModelType {
   STATIC,       // A fixed model - no additions possible. Every characteristic exists immediately in a fixed location
   DYNAMIC,      // A dynamic model, changes possible, either a fixed set of characteristics or a set which can grow
   SEMI_DYNAMIC; // A model that will only increase Arrays during runtime, no other modifications allowed.

}
