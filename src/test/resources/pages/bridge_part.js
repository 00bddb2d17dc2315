/* 测试页面：由 includeFile 载入，记下载入时的 Emp.page.isRender */
var rendering = Emp.page.isRender;
