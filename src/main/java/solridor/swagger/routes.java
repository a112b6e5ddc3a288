/*
 * Holds one shared ReverseSolriDorSwaggerSpec instance from each of three packages, reached as
 * routes.SolriDorSwaggerSpec, routes.javascript.SolriDorSwaggerSpec or
 * routes.ref.SolriDorSwaggerSpec.
 */
package solridor.swagger;

public class routes {
  
  /**
   * Static and final, so it is created once per class loader and cannot be swapped for another
   * instance.
   */
  public static final solridor.swagger.ReverseSolriDorSwaggerSpec SolriDorSwaggerSpec = new solridor.swagger.ReverseSolriDorSwaggerSpec();
  
  public static class javascript {
    
        public static final solridor.swagger.javascript.ReverseSolriDorSwaggerSpec SolriDorSwaggerSpec = new solridor.swagger.javascript.ReverseSolriDorSwaggerSpec();
      
  }
  
  public static class ref {
    
        public static final solridor.swagger.ref.ReverseSolriDorSwaggerSpec SolriDorSwaggerSpec = new solridor.swagger.ref.ReverseSolriDorSwaggerSpec();
        
  }

}
