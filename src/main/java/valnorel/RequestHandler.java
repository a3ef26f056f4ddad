package valnorel;

/**
 * Turns one Request into a NetworkResponse or throws RequestError.
 */
public interface RequestHandler {

    /**
     * Performs the given request.
     *
     * @param request request object.
     * @return Network response.
     * @throws RequestError on error.
     */
    NetworkResponse handle(Request<?> request) throws RequestError;

}
