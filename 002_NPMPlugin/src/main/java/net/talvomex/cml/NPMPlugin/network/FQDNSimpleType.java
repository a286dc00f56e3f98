/*
 * Defines a host-name value type: its editor is a single-line string component with the any and
 * exclude checkboxes disabled, and validate checks the length, the first and last characters, and
 * the allowed character set. validate only checks once createTypeComponent has stored a component
 * in theTypeComp; before that, every value passes. The static isValidFQDNCharacters does the
 * per-character test and can also be called on its own.
 */
package net.talvomex.cml.NPMPlugin.network;

import net.talvomex.cpe.model.TypeInstance;
import net.talvomex.cpe.schema.InvalidSchemaException;
import net.talvomex.cpe.schema.SchemaHeader;
import net.talvomex.cpe.type.SimpleType;
import net.talvomex.cpe.type.ValidationException;
import net.talvomex.cpe.typecomponent.TypeComponent;
import net.talvomex.cpe.view.ErrorTracker;

import org.jdom.Element;

public class FQDNSimpleType extends SimpleType 
{
    final int MIN_LENGTH = 1;
    final int MAX_LENGTH_IF_HOST_ONLY = 50;
    final int MAX_LENGTH_IF_FQDN = 63;
    
    /**
     * Null until createTypeComponent runs; while it is null, validate returns without checking
     * anything.
     */
    SingleLineStringWithAnyAndExcludeTypeComponent theTypeComp = null;

    public FQDNSimpleType ( String name )
    {
        super( name );
    }

    public FQDNSimpleType ( Element e , SchemaHeader header ) throws InvalidSchemaException
    {
        super( e , header );
    }

    @Override
    public TypeComponent createTypeComponent( TypeInstance myTypeInstance )
    {
        theTypeComp = new SingleLineStringWithAnyAndExcludeTypeComponent( myTypeInstance );
        theTypeComp.disableAnyCheckbox();
        theTypeComp.disableExcludeCheckbox();
        return theTypeComp;
    }

    @Override
    public TypeComponent createTypeComponent( TypeInstance myTypeInstance, ErrorTracker errorTracker )
    {
        // The error tracker is not used; delegating means both overloads store the component that
        // validate depends on.
        return createTypeComponent( myTypeInstance );
    }

    @Override
    public void validate( Object o ) throws ValidationException
    {
        if ( theTypeComp == null )
            return;
        
        if ( o == null )
            return;
        
        // A non-String argument throws ClassCastException here, not ValidationException.
        String hostName = (String) o;
        int currentLength = hostName.length();
        
        int MAX_LENGTH;
        // Any dot selects the longer limit: "host-01" (7 chars, no dot) is checked against 50,
        // while "a.b" is checked against 63.
        if ( hostName.contains( "." ) )
            MAX_LENGTH = MAX_LENGTH_IF_FQDN;
        else
            MAX_LENGTH = MAX_LENGTH_IF_HOST_ONLY;
        
        // Because this runs before charAt(0), an empty string is rejected here rather than raising
        // StringIndexOutOfBoundsException below.
        if ( (currentLength<MIN_LENGTH) || (currentLength>MAX_LENGTH) )
            throw new ValidationException( "Invalid host name entered. (minLength=1; maxLength=50 if hostname only, maxLength=63 if FQDN" );
        
        // first char must start with letter or digit
        char firstChar = hostName.charAt(0);
        // isLowerCase and isUpperCase also accept non-ASCII cased letters such as 'é'.
        if ( Character.isDigit( firstChar ) || Character.isLowerCase( firstChar) || Character.isUpperCase(firstChar) )
        {
            // pass
        }
        else
            throw new ValidationException( "Invalid host name entered. (must begin with letter or digit" );
        
        // last char must end with letter or digit
        char lastChar = hostName.charAt( currentLength-1 );
        if ( Character.isDigit( lastChar ) || Character.isLowerCase( lastChar) || Character.isUpperCase(lastChar) )
        {
            // pass
        }
        else
            throw new ValidationException( "Invalid host name entered. (must end with letter or digit" );
        
        // iterate over characters, verify each one is valid
        if ( !isValidFQDNCharacters( hostName ) )
            throw new ValidationException( "Invalid host name entered. (characters other than letters, digits, '.', '_', and '-' are invalid)" );
        
    }



    
    /**
     * Returns false at the first character that is not a digit, a cased letter, '.', '-' or '_';
     * an empty string yields true.
     */
    public static boolean isValidFQDNCharacters( String hostName )
    {
        char currentChars[] = hostName.toCharArray();
        for ( int count=0; count<currentChars.length; count++ )
        {
            if ( Character.isDigit( currentChars[count] ) || 
                 currentChars[count] == '.' || 
                 currentChars[count] == '-' || 
                 currentChars[count] == '_' || 
                 Character.isLowerCase( currentChars[count] ) || 
                 Character.isUpperCase( currentChars[count] ) )
            {
                // pass
            }
            else
                return false;
        }
        return true;
    }    
}
