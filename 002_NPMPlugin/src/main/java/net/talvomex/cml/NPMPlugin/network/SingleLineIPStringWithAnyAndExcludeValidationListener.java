package net.talvomex.cml.NPMPlugin.network;

/**
 * Names the validation listener of the IP text editor; the IP list types only declare it.
 */
public class SingleLineIPStringWithAnyAndExcludeValidationListener
{
}
