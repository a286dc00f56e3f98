package net.talvomex.cml.NPMPlugin;

import java.util.TreeMap;

/**
 * This class is used to manage the current number of adapters needed for the 3.x boxes.
 * In other words the NPM has 16 adapters available but if only 8 comes back then only 8 needs to be shown.
 */
public class AdapterConverterSingleton
{
   private static AdapterConverterSingleton instance;
   
   private static final int NUM_ADAPTERS_SUPPORTED=16;
   /**
    * Reports 16 until the first getInstance call sets the real count.
    */
   private static int SizeAtCreation=16;
   private static final String[] adapterArray={"A", "B", "C", "D", "E", "F", "G", "H", "I","J", "K", "L", "M", "N", "O", "P",};
   private static TreeMap adapterToIntegerMap=new TreeMap();

   public int NumAdaptersCreated() {
      return SizeAtCreation;
   }

   private AdapterConverterSingleton()
   {
     
   }
   public static AdapterConverterSingleton getInstance() 
   {
      // If this is the first call, all 16 adapters are created.
      return getInstance(NUM_ADAPTERS_SUPPORTED); 
   }
   
    
   /**
    * Only the first call builds the map. Counts above 16 are clamped to 16, and zero or less
    * leaves the map empty. A first call with 8 maps A through H to 1 through 8.
    */
   public static AdapterConverterSingleton getInstance(int numberAdapters)
   {
     if(instance == null)
     {
        instance=new AdapterConverterSingleton();
        
        if(numberAdapters > NUM_ADAPTERS_SUPPORTED)
           numberAdapters=NUM_ADAPTERS_SUPPORTED;
                   
        SizeAtCreation = numberAdapters;
        for(int i=0 ; i < numberAdapters ; i++)
        {
           adapterToIntegerMap.put(adapterArray[i].toUpperCase(),new Integer(i+1));
        }
            
     }

     return instance;
   }

   /**
    * This returns an Object array that rep. the valid adapter characters.
    * @return Object[]
    */
   public Object[] getAdapters()
   {
     // TreeMap keys come back in alphabetical order, so the table rows run A, B, C and so on.
     return adapterToIntegerMap.keySet().toArray();
   }

  /**
   * USed to replace the alphabets that represent the adapters with number.
   * @param value
   * @return the converted string, or null if an unknown adapter letter is found
   */
  public String replaceAdapterCharacters(String value)
  {
    if(value.equalsIgnoreCase (Constants.ANY))
      return Constants.ANY;

    StringBuffer stringBuffer=new StringBuffer();

    for(int i=0 ; i < value.length() ; i++)
    {
      char character=value.charAt(i);

      if(Character.isLetter(character))
      {
        Integer number=(Integer)adapterToIntegerMap.get(String.valueOf(character).toUpperCase());

        // then a character other than those that represent the adapter has been entered.
        if(number == null)
          return null;

        stringBuffer.append(number);
      }
      else
        stringBuffer.append(character);
    }

    return new String(stringBuffer);
  }
}
