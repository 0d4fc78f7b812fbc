/* Stand-in for the SDK's JS (served by stubs/server): keeps each request as the SDK builds it and passes each answer through. */
function request(tag, conf) {
  return {ok: true, error: "", response: {type: tag, urlList: [{url: conf.url, method: conf.method,
      variables: conf.variables, header: conf.header, retryNum: 1, retryTime: 1000}]}};
}
function response(tag, res) {
  return {ok: true, error: "", response: {type: res.type, data: JSON.stringify(res.data)}};
}
LeSdk.ready();
