/*
 * Holds one shared ReverseApplication instance from each of three packages, reached as
 * routes.Application, routes.javascript.Application or routes.ref.Application.
 */
package solridor.controllers;

public class routes {
  
  /**
   * Built once, when routes is initialised; being final, every caller shares this one instance.
   */
  public static final solridor.controllers.ReverseApplication Application = new solridor.controllers.ReverseApplication();
  
  public static class javascript {
    
        public static final solridor.controllers.javascript.ReverseApplication Application = new solridor.controllers.javascript.ReverseApplication();
      
  }
  
  public static class ref {
    
        public static final solridor.controllers.ref.ReverseApplication Application = new solridor.controllers.ref.ReverseApplication();
        
  }

}
