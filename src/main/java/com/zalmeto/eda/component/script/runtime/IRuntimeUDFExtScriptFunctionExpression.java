package com.zalmeto.eda.component.script.runtime;

import java.util.List;

/** Represents a User Defined Function (UDF) that denotes an external scripted-type function. */
public interface IRuntimeUDFExtScriptFunctionExpression extends IRuntimeExpression {
 
 /**
  * Specifies the parameters for the user-defined function.
  * @param functionParameters an ordered collection containing runtime variables, literals, and expressions.
  */
 void setFunctionParameters(List<RuntimeUDFFunctionParameter> functionParameters);

}
